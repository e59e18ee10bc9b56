/*
 * One-page privacy screen in a ViewPager, where the user can open a user-experience web page, set
 * the user-experience checkbox and confirm. Confirming stores the choice, clears the privacy and
 * help-page flags, and opens the main screen through AppEnterActivity.startMainActivity. A local
 * broadcast with action filerec_update_close_ui also closes it, through a receiver registered in
 * onCreate and unregistered in onDestroy.
 */
package com.lanvivo.mobilesafe.opti.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvivo.filerec.R;
import com.lanvivo.filerec.ui.common.checkbox.CommonCheckBox1;
import com.lanvivo.mobilesafe.opti.pref.MainPrefs;
import com.lanvivo.mobilesafe.opti.pref.ReminderPrefs;
import com.lanvivo.mobilesafe.ui.context.ContextHolder;
import com.lanvivo.mobilesafe.ui.fragment.OptiActivity;
import com.qihoo360.mobilesafe.util.ActivityHelper;

import java.util.ArrayList;
import java.util.List;

public class PrivacyPage extends OptiActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

  /**
   * Read when the activity object is constructed, so ContextHolder.context must already be set;
   * SysOptApplication.onCreate sets it, and the application is created before its activities.
   */
  private final Context          appContext = ContextHolder.context;

  private ViewPager viewPager;
  private PagerAdapter pagerAdapter;
  private List<View> pages;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.guide);
    this.pages = new ArrayList<View>();
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    // Inflating with the application context resolves theme attributes against the application's
    // theme, not this activity's.
    LayoutInflater inflater = LayoutInflater.from(appContext);
    // With a null parent, the root layout parameters in the XML are not applied.
    View pageMainView = inflater.inflate(R.layout.guide_page_main_item_one, null);
    this.pages.add(pageMainView);
    pageMainView.findViewById(R.id.user_experience).setOnClickListener(this);
    // Clicks on guide_page_layout reach the default branch of onClick and do nothing more.
    pageMainView.findViewById(R.id.guide_page_layout).setOnClickListener(this);
    pageMainView.findViewById(R.id.btn_privacy_confirm).setOnClickListener(this);

    // 装载页面
    this.viewPager = (ViewPager) findViewById(R.id.guideViewpager);
    this.pagerAdapter = new PrivacyPagerAdapter(pages);
    // The page-change callbacks below are empty.
    this.viewPager.setOnPageChangeListener(this);
    this.viewPager.setAdapter(pagerAdapter);

   try {
      // A failure to register is ignored; onDestroy unregisters under the same kind of guard.
      LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, new IntentFilter("filerec_update_close_ui"));
    }
    catch (Exception e) {
    }
  }


  @Override
  public void onDestroy() {
    try {
      LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
    }
    catch (Exception e) {
    }

    super.onDestroy();
  }


  private final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public final void onReceive(Context context, Intent intent) {
      // The action is checked again even though the filter admits only this one action.
      if (null != intent && "filerec_update_close_ui".equals(intent.getAction())) {
        ActivityHelper.finishActivity(PrivacyPage.this);
      }
    }
  };


  @Override
  public void onPageScrollStateChanged(int state) {
  }


  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }


  @Override
  public void onPageSelected(int position) {
  }


  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // 查看用户体验详情
      case R.id.user_experience:
        try {
          // Opens the page in whatever app handles ACTION_VIEW; any exception is ignored.
          Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example/about/ue/index_filerec.html"));
          ActivityHelper.startActivity(this, i);
        }
        catch (Exception e) {
        }
        break;
      // 提交
      case R.id.btn_privacy_confirm:
        // Found through the activity because the page view is attached to the pager inside this
        // layout.
        CommonCheckBox1 checkBox = (CommonCheckBox1) findViewById(R.id.cb_user_experience_plan);

        // These are the keys the splash screen also writes. Here user_experience takes the
        // checkbox state, and show_help_page set to false makes
        // ClearGlitterScreamActivity.isHelpPageEnabled return false from then on.
        ReminderPrefs.writeBoolean("show_privacy", false);
        MainPrefs.putBoolean("user_experience", checkBox.isChecked());

        ReminderPrefs.writeBoolean("show_help_page", false);

        final Intent i = getIntent();

        // The launching intent's extras are passed on, and this page finishes so back does not
        // return to it.
        AppEnterActivity.startMainActivity(this, getApplicationContext(), i);
        finish();

        break;
      default:
        break;
    }
  }


  /**
   * ViewPager适配器
   */
  public final class PrivacyPagerAdapter extends PagerAdapter {
    /**
     * Same scheme as GuidePagerAdapter: the stored views are the page keys, added at index 0 on
     * instantiate and removed by position on destroy. A null list counts as zero pages, and no
     * state is saved.
     */
    private final List<View> pages;

    public PrivacyPagerAdapter(List<View> pages) {
      this.pages = pages;
    }

    @Override
    public final void destroyItem(View container, int position, Object object) {
      ((ViewPager) container).removeView(pages.get(position));
    }


    @Override
    public final void finishUpdate(View container) {
    }


    @Override
    public final int getCount() {
      if (this.pages != null) {
        return this.pages.size();
      }
      return 0;
    }


    @Override
    public final Object instantiateItem(View container, int position) {
      ((ViewPager) container).addView(this.pages.get(position), 0);
      return this.pages.get(position);
    }


    @Override
    public final boolean isViewFromObject(View view, Object object) {
      return view == object;
    }


    @Override
    public final void restoreState(Parcelable state, ClassLoader loader) {
    }


    @Override
    public final Parcelable saveState() {
      return null;
    }


    @Override
    public final void startUpdate(View container) {
    }
  }
}
