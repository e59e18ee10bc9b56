package com.lanvivo.mobilesafe.ui.support;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvivo.filerec.R;

/**
 * 带 SeekBar 的 CheckBox Preference
 */
public class CheckBoxSeekBarPreference extends LinearLayout {
	
	public ImageView iconView;
	public CheckBox checkBox;
	public TextView titleView;
    public SeekBar seekBar;
    
    private final TextView statusView;
	private final ImageView rightImageView;
	private final ImageView newView;

	public CheckBoxSeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 获取XML配置的属性值。
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckBoxPreference);

		// Reads the same styleable as CheckBoxPreference. The summary attributes, prefLeftCheckBox
		// and prefSmallCheckBox are not read, and there is only one layout.
		inflate(context, R.layout.preference_checkbox_seekbar, this);

		// 设置焦点
		setFocusable(true);
		// 设置点击
		setClickable(true);

		// 设置属性
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		
		iconView = (ImageView) findViewById(R.id.preference_child_icon);
		checkBox = (CheckBox) findViewById(R.id.preference_child_checkbox);
		titleView = (TextView) findViewById(R.id.preference_child_title);

		seekBar = (SeekBar) findViewById(R.id.preference_child_seekbar);
		statusView = (TextView) findViewById(R.id.preference_child_status);
		rightImageView = (ImageView) findViewById(R.id.preference_child_img_right);
		newView = (ImageView) findViewById(R.id.preference_child_new);

		// seekBar 最大值
		int max = a.getInteger(R.styleable.CheckBoxPreference_prefSeekBarMax, 100);
		// Max defaults to 100 when prefSeekBarMax is absent.
		seekBar.setMax(max);
		
		// 是否显示 New 图标
		boolean isShowNew = a.getBoolean(R.styleable.CheckBoxPreference_prefShowNew, false);
		if (isShowNew) {
			newView.setVisibility(View.VISIBLE);
		}

		// icon
		Drawable iconDrawable = a.getDrawable(R.styleable.CheckBoxPreference_prefIcon);
		if (iconDrawable != null) {
			// 显示图标
			iconView.setVisibility(View.VISIBLE);
			iconView.setImageDrawable(iconDrawable);
		}

		// CheckBox 是否显示
		boolean isCheckBoxVisibility = a.getBoolean(R.styleable.CheckBoxPreference_prefShowCheckBox, true);
		checkBox.setVisibility(isCheckBoxVisibility ? VISIBLE : GONE);
		// CheckBox 设置图标
		Drawable buttonDrawable = a.getDrawable(R.styleable.CheckBoxPreference_prefCheckBoxButton);
		Drawable fixWidth = a.getDrawable(R.styleable.CheckBoxPreference_prefIconFixedWidth);
		if (buttonDrawable != null) {
			checkBox.setButtonDrawable(buttonDrawable);
		}

		// Only the presence of prefIconFixedWidth matters. The width is the intrinsic pixel width of a
		// different fixed drawable than in CheckBoxPreference.
		if (fixWidth != null) {
			Drawable tempDrawable = context.getResources().getDrawable(R.drawable.switch_off_disabled);
			int fixedWidthPx = tempDrawable.getIntrinsicWidth();
			checkBox.setWidth(fixedWidthPx);
		}

		// Image right 图标
		Drawable imageRightDrawable = a.getDrawable(R.styleable.CheckBoxPreference_prefRightImage);
		// A right image replaces the CheckBox, even when prefShowCheckBox asked to show it.
		if (imageRightDrawable != null && rightImageView != null) {
			checkBox.setVisibility(GONE);
			rightImageView.setVisibility(VISIBLE);
			rightImageView.setImageDrawable(imageRightDrawable);
		}

		// 标题文本
		CharSequence text = a.getText(R.styleable.CheckBoxPreference_prefTitle);
		titleView.setText(text);

		// 标题文本大小单位 像素px
		float textSize = a.getDimension(R.styleable.CheckBoxPreference_prefTitleSize, 0);
		// A size of 0 means unset. The size is in pixels and also applies to statusView when
		// present.
		if (textSize != 0) {
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			if (null != statusView) {
				statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
		}

		// 标题文字颜色 未设置时保持布局中的颜色
		int textColor = a.getColor(R.styleable.CheckBoxPreference_prefTitleColor, 0xFFFFFFFF);
		// Opaque white marks "unset", so a color of exactly #FFFFFFFF leaves the layout color in
		// place.
		if (textColor != 0xFFFFFFFF) {
			titleView.setTextColor(textColor);
		}

		// 销毁TypedArray
		a.recycle();
	}
}
