/*
 * Gives stable names to the app's generated R ids, nested by resource type as R is. Every field is
 * an int resource id, never the resource's value, so each must be resolved with the call that
 * matches its class.
 */
package com.qihoo360.mobilesafe.res;

import com.lanvivo.filerec.R;

/**
 * Resource ids of the common layouts (title bar, bottom bars, list rows, tab pager). Each field
 * takes com.lanvivo.filerec.R's value. The title bar's back and action views carry the ids the
 * screens compare clicks with (common_ll_left, common_ll_right, common_tv_setting).
 */
public final class CommonResources {

    /**
     * Color ids; Resources.getColor turns them into ARGB values before they can be drawn.
     */
    public static final class color {
        public static final int tabIndicator = R.color.tabIndicator;
        public static final int tabTitleBackground = R.color.tabTitleBackground;
        public static final int titleBarDarkGray = R.color.titleBarDarkGray;
    }

    /**
     * Dimension ids, not sizes; getDimensionPixelSize or getDimension resolves them scaled for the
     * screen density.
     */
    public static final class dimen {
        public static final int content_top_padding = R.dimen.content_top_padding;
        public static final int level_region_icon_size = R.dimen.level_region_icon_size;
        public static final int level_region_icon_size_small = R.dimen.level_region_icon_size_small;
        public static final int popup_list_title = R.dimen.popup_list_title;
    }

    /**
     * Drawable ids for setBackgroundResource, setImageResource or getDrawable.
     */
    public static final class drawable {
        public static final int form_background = R.drawable.form_background;
        public static final int popup_list_background = R.drawable.popup_list_background;
    }

    /**
     * View ids for findViewById and for comparing with View.getId() in click handlers;
     * findViewById returns null unless the inflated layout declares the matching android:id.
     */
    public static final class id {
        public static final int bottombar_button1 = R.id.bottombar_button1;
        public static final int bottombar_button2 = R.id.bottombar_button2;
        public static final int bottombar_button3 = R.id.bottombar_button3;
        public static final int bottombar_checkbox = R.id.bottombar_checkbox;
        public static final int bottombar_divider = R.id.bottombar_divider;
        public static final int bottombar_label = R.id.bottombar_label;
        public static final int bottombar_subtitle = R.id.bottombar_subtitle;
        public static final int bottombar_title = R.id.bottombar_title;
        public static final int indicator = R.id.indicator;
        public static final int listrow_arrow = R.id.listrow_arrow;
        public static final int listrow_icon_container = R.id.listrow_icon_container;
        public static final int listrow_icon_pbar = R.id.listrow_icon_pbar;
        /**
         * Takes the same R ids as Res.id.row_summary and Res.id.row_title, so code using either
         * class finds the same views in a list row.
         */
        public static final int listrow_summary = R.id.listrow_summary;
        public static final int listrow_title = R.id.listrow_title;
        public static final int tab_container = R.id.tab_container;
        public static final int tab_indicator_container = R.id.tab_indicator_container;
        /**
         * The value comes from R.id.common_ll_right, so the layout must give the view android:id
         * common_ll_right for findViewById with this name to find it; the same holds for the next
         * two fields and their R names.
         */
        public static final int title_action_button = R.id.common_ll_right;
        public static final int title_action_text = R.id.common_tv_setting;
        public static final int title_back_button = R.id.common_ll_left;
        public static final int title_bar_container = R.id.title_bar_container;
        public static final int title_extra_view = R.id.title_extra_view;
        public static final int title_info_icon = R.id.title_info_icon;
        public static final int title_menu = R.id.title_menu;
        public static final int title_nav_icon = R.id.title_nav_icon;
        public static final int title_right_slot = R.id.title_right_slot;
        public static final int viewpager = R.id.viewpager;
    }

    /**
     * Layout ids for setContentView or LayoutInflater.inflate.
     */
    public static final class layout {
        public static final int bottom_bar_1 = R.layout.bottom_bar_1;
        public static final int bottom_bar_2 = R.layout.bottom_bar_2;
        public static final int listrow_title_2 = R.layout.listrow_title_2;
        public static final int tab_viewpager = R.layout.tab_viewpager;
        public static final int title_bar = R.layout.title_bar;
    }
}
