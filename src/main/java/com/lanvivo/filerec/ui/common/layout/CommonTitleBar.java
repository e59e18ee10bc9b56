/*
 * Inflates the title bar layout, caches its views and applies a title taken from the view
 * attributes. When the bar is hosted by an Activity, the back button finishes that Activity. The
 * action area shows either a text or an info icon, chosen by settingType: showTextAction and
 * showInfoIcon set the type before showing, and setActionVisible reads it. setActionClickListener
 * also reads the type at the moment it runs, so the type has to be chosen first for the text to
 * get the listener.
 */
package com.lanvivo.filerec.ui.common.layout;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivo.filerec.R;
import com.lanvivo.filerec.ui.common.other.CommonUtils;
import com.qihoo360.mobilesafe.res.CommonResources;

public class CommonTitleBar extends LinearLayout {

    private String title;
    private TextView titleText;
    private ImageView navIcon;
    private TextView actionText;
    public ImageView menuIcon;
    public ImageView infoIcon;
    /**
     * Defaults to text, so calling setActionVisible(true) before either show method shows the
     * text.
     */
    private SettingType settingType = SettingType.SETTING_TYPE_TEXT;
    private LinearLayout leftSlot;
    private LinearLayout rightSlot;
    private View backButton;
    private View actionButton;
    private View extraView;

    public CommonTitleBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Read before init so that init can apply it; the one-argument constructor leaves it null
        // and sets no title.
        this.title = CommonUtils.getTextAttribute(context, attrs);
        init();
    }

    public CommonTitleBar(final Context context) {
        super(context);
        init();
    }

    private void init() {
        final Context context = getContext();
        inflate(context, CommonResources.layout.title_bar, this);
        navIcon = (ImageView) findViewById(CommonResources.id.title_nav_icon);
        titleText = (TextView) findViewById(CommonResources.id.listrow_title);
        actionText = (TextView) findViewById(CommonResources.id.title_action_text);
        infoIcon = (ImageView) findViewById(CommonResources.id.title_info_icon);
        leftSlot = (LinearLayout) findViewById(CommonResources.id.listrow_icon_container);
        rightSlot = (LinearLayout) findViewById(CommonResources.id.title_right_slot);
        backButton = findViewById(CommonResources.id.title_back_button);
        actionButton = findViewById(CommonResources.id.title_action_button);
        extraView = findViewById(CommonResources.id.title_extra_view);
        menuIcon = ((ImageView) findViewById(CommonResources.id.title_menu));
        if (!TextUtils.isEmpty(this.title)) {
            setTitle(this.title);
        }

        // The back button closes the hosting activity.
        if (context instanceof Activity) {
            setBackClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ((Activity) context).finish();
                }
            });
        }
    }

    public final void applyDefaultBackground() {
        // Colors the title_bar_container view, not this layout itself.
        findViewById(CommonResources.id.title_bar_container).setBackgroundColor(getResources().getColor(CommonResources.color.titleBarDarkGray));
    }

    public final void setTitle(final CharSequence text) {
        this.titleText.setText(text);
    }

    public final void setActionVisible(final boolean visible) {
        // Both are hidden first, so at most one is shown and passing false hides both.
        actionText.setVisibility(View.GONE);
        this.infoIcon.setVisibility(View.GONE);
        if (visible) {
            switch (settingType) {
                case SETTING_TYPE_TEXT:
                    actionText.setVisibility(View.VISIBLE);
                    break;
                case SETTING_TYPE_IMG:
                    this.infoIcon.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    public final void showTextAction() {
        settingType = SettingType.SETTING_TYPE_TEXT;
        setActionVisible(true);
        actionText.setText(R.string.sms_send_sendbutton);
    }

    public final void showInfoIcon() {
        settingType = SettingType.SETTING_TYPE_IMG;
        setActionVisible(true);
        this.infoIcon.setBackgroundResource(R.drawable.common_title_bar_info);
    }

    public final void setBackClickListener(final OnClickListener onClickListener) {
        backButton.setOnClickListener(onClickListener);
    }

    public final void setActionClickListener(final OnClickListener onClickListener) {
        actionButton.setOnClickListener(onClickListener);
        // The text gets the listener only if the type is text at this moment; a later showInfoIcon
        // leaves that listener attached to the text.
        switch (settingType) {
            case SETTING_TYPE_TEXT:
                actionText.setOnClickListener(onClickListener);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the container, which gets every action listener whatever the type, unlike the text.
     */
    public final View getActionButton() {
        return this.actionButton;
    }

    /**
     * Decides which action view setActionVisible shows and whether setActionClickListener also
     * covers the text.
     */
    private static enum SettingType {
        SETTING_TYPE_TEXT, SETTING_TYPE_IMG
    }

    public static enum TextStyle {
        SETTING_TEXT_TYPE_GREY,
        SETTING_TEXT_TYPE_GREEN
    }

}
