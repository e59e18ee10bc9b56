/*
 * Builds a title bar from a fixed layout and lets callers attach click listeners, toggle the
 * scan-again button and choose between a text title and an image title. The constructor hides the
 * lottery entry and the scan-again button and starts in text mode. Callers reach the setting and
 * back views through getters to wire them up.
 */
package com.lanvivo.mobilesafe.opti.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivo.filerec.R;

public class ClearMasterTitleBar extends LinearLayout {
	private final View settingView;
	private final View backView;
	private final ImageView titleImage;
	private final TextView titleText;
	private final ImageView settingNewDot;
	private final View lotteryEntryView;
	private final LayoutInflater inflater;
	private final Context context;
	private final View scanAgainView;
	
    public ClearMasterTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sysclear_clearmaster_main_titlebar, this);
        
        settingView = findViewById(R.id.sysclear_title_setting);
        backView = findViewById(R.id.sysclear_title_back);
        titleImage = (ImageView) findViewById(R.id.sysclear_title_image);
        titleText = (TextView) findViewById(R.id.sysclear_title_text);
        settingNewDot = (ImageView) findViewById(R.id.sysclear_setting_new_dot);
        
        lotteryEntryView = findViewById(R.id.sysclear_lottery_entery);
        // Hidden on creation; setLotteryListener attaches a listener but does not make the entry
        // visible.
        lotteryEntryView.setVisibility(View.GONE);
        setSettingType(SettingType.SETTING_TYPE_TEXT);
        scanAgainView = findViewById(R.id.sysclear_title_scan_again);
        // Must follow the lookup above, since setScanAgainVisibility dereferences scanAgainView.
        setScanAgainVisibility(View.GONE);
    }
    
    public final void setSettingListener(OnClickListener listener) {
        settingView.setOnClickListener(listener);
    }
    
    public final void setLotteryListener(OnClickListener listener) {
        lotteryEntryView.setOnClickListener(listener);
    }

    public final void setScanAgainVisibility(int visibility) {
        scanAgainView.setVisibility(visibility);
    }
    
    public final void enableScanAgain() {
        scanAgainView.setEnabled(true);
    }
    
    public final void setScanAgainListener(OnClickListener listener) {
        scanAgainView.setOnClickListener(listener);
    }
    
    /**
     * Exposed so callers can change the setting view beyond the listener set by
     * setSettingListener.
     */
    public final View getSettingView() {
        return settingView;
    }
    
    public final void setSettingType(SettingType type) {
        // Any value other than SETTING_TYPE_TEXT, including null, takes the image branch.
        if (type == SettingType.SETTING_TYPE_TEXT) {
            titleText.setVisibility(View.VISIBLE);
            titleImage.setVisibility(View.GONE);
        } else { // SettingType.SETTING_TYPE_IMG
            titleText.setVisibility(View.GONE);
            titleImage.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Shows or hides the title image (the logo).
     */
    public final void setLogoVisibility(int visibility) {
        // Leaves titleText alone, so mixing this with setSettingType can leave both the text and
        // the image visible, or neither.
        titleImage.setVisibility(visibility);
    }

    public final View getBackView() {
        return backView;
    }

    /**
     * Picks which of the two title views setSettingType shows.
     */
    public static enum SettingType {
        SETTING_TYPE_TEXT,
        SETTING_TYPE_IMG;// 图片显示
    }
}
