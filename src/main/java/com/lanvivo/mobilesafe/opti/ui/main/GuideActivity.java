/*
 * Shows a swipeable sequence of images, one ImageView page per resource id in guideImageIds, built
 * up front and handed to a ViewPager through GuidePagerAdapter. The adapter uses each page view
 * itself as the page key: it adds the view on instantiate, removes it on destroy, and matches keys
 * by identity.
 */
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
  private static final int[] guideImageIds = { };


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.guide);
    this.pages = new ArrayList<View>();

    // 装载页面
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    ImageView view = null;
    // Each resource id becomes one page in array order, and all pages share the one LayoutParams
    // object.
    for (int imgId : guideImageIds) {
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
     * The same list the activity filled; pages are never recreated, only attached and detached.
     */
    private final List<View> pages;

    public GuidePagerAdapter(List<View> pages) {
      this.pages = pages;
    }

    /**
     * Removes by position, so the list must not change order while the pager is showing it.
     */
    @Override
    public final void destroyItem(View container, int position, Object object) {
      ((ViewPager) container).removeView(pages.get(position));
    }


    @Override
    public final void finishUpdate(View container) {
    }


    @Override
    public final int getCount() {
      // A null list counts as zero pages.
      if (this.pages != null) {
        return this.pages.size();
      }
      return 0;
    }


    /**
     * Adds the stored view at child index 0 and returns that view as the key matched in
     * isViewFromObject.
     */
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


    /**
     * Returning null saves no adapter state, and restoreState ignores whatever it is given.
     */
    @Override
    public final Parcelable saveState() {
      return null;
    }


    @Override
    public final void startUpdate(View container) {
    }
  }
}
