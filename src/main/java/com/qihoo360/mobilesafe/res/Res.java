/*
 * Groups the ids of the shared dialog, loading, popup button, progress bar, scroll picker, bubble
 * tip and top area controls by resource type. Every value is an id to resolve, not the resource
 * itself.
 */
package com.qihoo360.mobilesafe.res;

import com.lanvivo.filerec.R;

/**
 * Resource ids of the common controls, under the names their classes use. Each field takes
 * com.lanvivo.filerec.R's value, so the same name is the same id everywhere.
 */
public final class Res {

    /**
     * Animation ids, loaded with AnimationUtils.loadAnimation before being started on a view.
     */
    public static final class anim {
        public static final int common_loading_rotate = R.anim.common_loading_rotate;
    }

    /**
     * Color ids; Resources.getColor or getColorStateList turns them into values a TextView can
     * use.
     */
    public static final class color {
        public static final int common_bubble_tips_text = R.color.common_bubble_tips_text;
        public static final int common_scroll_picker_text = R.color.common_scroll_picker_text;
    }

    /**
     * Dimension ids; getDimensionPixelSize scales them for the screen density, so item heights and
     * text sizes differ from device to device.
     */
    public static final class dimen {
        public static final int common_bubble_tips_text_size = R.dimen.common_bubble_tips_text_size;
        public static final int common_scroll_picker_item_height = R.dimen.common_scroll_picker_item_height;
        public static final int common_scroll_picker_text_size = R.dimen.common_scroll_picker_text_size;
    }

    /**
     * Drawable ids for setBackgroundResource, setImageResource or getDrawable.
     */
    public static final class drawable {
        public static final int common_bubble_tips_bg = R.drawable.common_bubble_tips_bg;
        public static final int common_loading_circle = R.drawable.common_loading_circle;
    }

    /**
     * View ids for findViewById; each must match an android:id in the inflated layout, or the
     * lookup gives null.
     */
    public static final class id {
        public static final int dialog_button_negative = R.id.dialog_button_negative;
        public static final int dialog_button_neutral = R.id.dialog_button_neutral;
        public static final int dialog_button_positive = R.id.dialog_button_positive;
        public static final int dialog_close = R.id.dialog_close;
        public static final int dialog_content = R.id.dialog_content;
        public static final int dialog_divider = R.id.dialog_divider;
        public static final int dialog_icon = R.id.dialog_icon;
        public static final int dialog_message = R.id.dialog_message;
        public static final int dialog_title = R.id.dialog_title;
        public static final int loading_anim_dots = R.id.loading_anim_dots;
        public static final int loading_anim_icon = R.id.loading_anim_icon;
        public static final int loading_anim_text = R.id.loading_anim_text;
        public static final int picker_down = R.id.picker_down;
        public static final int picker_hint = R.id.picker_hint;
        public static final int picker_list = R.id.picker_list;
        public static final int picker_top = R.id.picker_top;
        public static final int picker_up = R.id.picker_up;
        public static final int popup_button_text = R.id.popup_button_text;
        public static final int progress_bar = R.id.progress_bar;
        public static final int progress_dot = R.id.progress_dot;
        public static final int row_checkbox_container = R.id.row_checkbox_container;
        /**
         * These two names differ from their R names, listrow_summary and listrow_title, and have
         * the same values as CommonResources.id.listrow_summary and listrow_title.
         */
        public static final int row_summary = R.id.listrow_summary;
        public static final int row_title = R.id.listrow_title;
        public static final int top_area_arrow = R.id.top_area_arrow;
        public static final int top_area_button = R.id.top_area_button;
        public static final int top_area_content = R.id.top_area_content;
        public static final int top_area_icon = R.id.top_area_icon;
        public static final int top_area_loading = R.id.top_area_loading;
        public static final int top_area_subtitle = R.id.top_area_subtitle;
        public static final int top_area_title = R.id.top_area_title;
    }

    /**
     * Layout ids for setContentView or LayoutInflater.inflate.
     */
    public static final class layout {
        public static final int common_dialog_activity = R.layout.common_dialog_activity;
        public static final int common_loading_anim = R.layout.common_loading_anim;
        public static final int common_popup_button = R.layout.common_popup_button;
        public static final int common_popup_button_group = R.layout.common_popup_button_group;
        public static final int common_progress_bar1 = R.layout.common_progress_bar1;
        public static final int common_scroll_picker = R.layout.common_scroll_picker;
        public static final int common_top_area = R.layout.common_top_area;
    }

    /**
     * String id; getString or TextView.setText(int) resolves it in the current locale.
     */
    public static final class string {
        public static final int common_loading_text = R.string.common_loading_text;
    }
}
