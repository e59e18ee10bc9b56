/*
 * Hosts a ViewPager under a bar with a sliding indicator. The class registers itself as the
 * pager's page change listener. Scrolling resizes and moves the indicator through updateIndicator,
 * and selecting a page marks the matching entry of tabViews as selected. Each callback is then
 * passed on to pageListener when that field is non-null. The indicator moves only while tabViews
 * holds exactly one view for each adapter page.
 */
package com.lanvivo.filerec.ui.common.layout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.qihoo360.mobilesafe.res.CommonResources;

import java.util.ArrayList;
import java.util.List;

public class CommonTabViewPager extends LinearLayout implements ViewPager.OnPageChangeListener {

    private List<View> tabViews;
    private LinearLayout indicatorBar;
    private View indicator;
    private View tabContainer;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener pageListener;

    /**
     * Zero when the pager or its adapter is missing, which makes updateIndicator return early.
     */
    private int getPageCount() {
        return pager != null && pager.getAdapter() != null ? pager.getAdapter().getCount() : 0;
    }

    public CommonTabViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), CommonResources.layout.tab_viewpager, this);

        indicatorBar = (LinearLayout) findViewById(CommonResources.id.tab_indicator_container);
        indicator = findViewById(CommonResources.id.indicator);

        indicatorBar.setBackgroundColor(getResources().getColor(CommonResources.color.tabTitleBackground));
        indicator.setBackgroundColor(getResources().getColor(CommonResources.color.tabIndicator));

        tabContainer = findViewById(CommonResources.id.tab_container);
        tabViews = new ArrayList<View>();
        pager = (ViewPager) findViewById(CommonResources.id.viewpager);
        if (pager != null) {
            pager.setOnPageChangeListener(this);
            updateIndicator(0, 0.0f);
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Once the window has focus the bar has been laid out, so getWidth gives a real width; the
        // indicator snaps to the current page with no offset.
        if (hasFocus) {
            updateIndicator(pager != null ? pager.getCurrentItem() : 0, 0.0f);
        }
    }

    // Sizes the indicator to one tab and moves it to the scroll position.
    private void updateIndicator(final int position, final float positionOffset) {
        if (getPageCount() <= 0) {
            return;
        }
        if (tabViews == null) {
            return;
        }
        if (tabViews.size() != getPageCount()) {
            return;
        }
        // The cast requires the indicator's parent to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicator.getLayoutParams();
        // Example: a bar width of 900 with 3 pages gives a width of 300; position 1 with offset
        // 0.5 then gives leftMargin 300 + 150 = 450. Integer division drops the remainder, so 1000
        // over 3 gives 333.
        params.width = indicatorBar.getWidth() / getPageCount();
        params.leftMargin = (int) (position * params.width + positionOffset * params.width);
        indicator.setLayoutParams(params);
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        updateIndicator(position, positionOffset);
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(final int position) {
        // Exactly one tab is selected when position is below tabViews.size(); otherwise every tab
        // is cleared.
        for (int i = 0; i < tabViews.size(); i++) {
            View view = tabViews.get(i);
            view.setSelected(i == position);
        }
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }
}
