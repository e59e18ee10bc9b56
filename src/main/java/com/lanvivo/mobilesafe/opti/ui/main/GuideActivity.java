package com.lanvivo.mobilesafe.opti.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvivo.filerec.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity {
  private ViewPager viewPager;
  private PagerAdapter pagerAdapter;
  private List<View> pages;
  /**
   * The array is empty, so the pager gets zero pages. Each id added becomes one full page, in
   * array order.
   */
  private static final int[] guideImageIds = { };


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.guide);
    this.pages = new ArrayList<View>();

    // 装载页面
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    ImageView view = null;
    for (int imgId : guideImageIds) {
      // One ImageView per id. All of them share the same layout params.
      view = new ImageView(this);
      view.setLayoutParams(layoutParams);
      view.setImageResource(imgId);
      pages.add(view);
    }
    this.viewPager = (ViewPager) findViewById(R.id.guideViewpager);
    this.pagerAdapter = new GuidePagerAdapter(pages);
    this.viewPager.setAdapter(pagerAdapter);
  }


  /**
   * ViewPager适配器
   */
  public final class GuidePagerAdapter extends PagerAdapter {
    /**
     * The adapter keeps the caller's list itself, not a copy, so changes to that list need
     * notifyDataSetChanged.
     */
    private final List<View> pages;

    public GuidePagerAdapter(List<View> pages) {
      this.pages = pages;
    }

    /**
     * Removes the view at the same position the view was taken from in instantiateItem.
     */
    @Override
    public final void destroyItem(View arg0, int arg1, Object arg2) {
      ((ViewPager) arg0).removeView(pages.get(arg1));
    }


    @Override
    public final void finishUpdate(View arg0) {
    }


    @Override
    public final int getCount() {
      if (this.pages != null) {
        return this.pages.size();
      }
      return 0;
    }


    @Override
    public final Object instantiateItem(View arg0, int arg1) {
      ((ViewPager) arg0).addView(this.pages.get(arg1), 0);
      // The page view itself is the key, which is why isViewFromObject compares by identity.
      return this.pages.get(arg1);
    }


    @Override
    public final boolean isViewFromObject(View arg0, Object arg1) {
      return arg0 == arg1;
    }


    @Override
    public final void restoreState(Parcelable arg0, ClassLoader arg1) {
    }


    @Override
    public final Parcelable saveState() {
      // No pager state is saved; onCreate rebuilds the pages.
      return null;
    }


    @Override
    public final void startUpdate(View arg0) {
    }
  }
}
