/*
 * Builds a settings row from XML attributes. It chooses one of three row layouts, looks up the
 * layout's child views, then shows, hides, sizes and colours them from the CheckBoxPreference
 * styleable. Callers reach the icon, CheckBox, title and summary through public fields, while the
 * status, right-image and new views stay private. The TypedArray is read throughout the
 * constructor and recycled only at its end, so every attribute read must come before that call.
 */
package com.lanvivo.mobilesafe.ui.support;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivo.filerec.R;

/**
 * 通用的 Preference
 */
public class CheckBoxPreference extends LinearLayout {
	
	public ImageView iconView;
	public CheckBox checkBox;
	public TextView titleView;
    public TextView summaryView;
    
    private final TextView statusView;
	private final ImageView rightImageView;
	private final ImageView newView;

	public CheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 获取XML配置的属性值。
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckBoxPreference);

		// CheckBox 是否靠左显示 默认 false
		boolean leftCheckBox = a.getBoolean(R.styleable.CheckBoxPreference_prefLeftCheckBox, false);
		boolean smallCheckBox = a.getBoolean(R.styleable.CheckBoxPreference_prefSmallCheckBox, false);

		// When both prefLeftCheckBox and prefSmallCheckBox are true, the left layout wins.
		if (leftCheckBox) {
			// 靠左边显示 CheckBox
			inflate(context, R.layout.preference_checkbox_left, this);
		} else if (smallCheckBox) {
			// 小尺寸 CheckBox
			inflate(context, R.layout.preference_checkbox_small, this);
		} else {
			inflate(context, R.layout.preference_checkbox, this);
		}

		// 设置焦点
		setFocusable(true);
		// 设置点击
		setClickable(true);

		// 设置属性
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		
		// The icon, CheckBox, title and summary views are used without null checks, so each of the
		// three layouts must define them. The status and right-image views are null-checked and
		// may be missing, and the new view is touched only when prefShowNew is set.
		iconView = (ImageView) findViewById(R.id.preference_child_icon);
		checkBox = (CheckBox) findViewById(R.id.preference_child_checkbox);
		titleView = (TextView) findViewById(R.id.preference_child_title);

		summaryView = (TextView) findViewById(R.id.preference_child_summary);
		statusView = (TextView) findViewById(R.id.preference_child_status);
		rightImageView = (ImageView) findViewById(R.id.preference_child_img_right);
		newView = (ImageView) findViewById(R.id.preference_child_new);

		
		// 摘要是否显示
		boolean isShowSummary = a.getBoolean(R.styleable.CheckBoxPreference_prefShowSummary, true);
		// Below, the summary is shown only when this flag allows it and prefSummary has text.
		if (!isShowSummary) {
			summaryView.setVisibility(View.GONE);
		}

		// 是否显示 New 图标
		boolean isShowNew = a.getBoolean(R.styleable.CheckBoxPreference_prefShowNew, false);
		if (isShowNew) {
			newView.setVisibility(View.VISIBLE);
		}

		// icon
		Drawable iconDrawable = a.getDrawable(R.styleable.CheckBoxPreference_prefIcon);
		// Without prefIcon, the icon keeps whatever visibility the layout gives it.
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
		// Only the presence of prefIconFixedWidth matters. Its drawable itself is not used.
		Drawable fixWidth = a.getDrawable(R.styleable.CheckBoxPreference_prefIconFixedWidth);
		if (buttonDrawable != null) {
			checkBox.setButtonDrawable(buttonDrawable);
		}

		if (fixWidth != null) {
			// The width comes from a fixed drawable's intrinsic size in pixels. If that drawable
			// is 48 px wide, the CheckBox is set to 48 px, whatever prefIconFixedWidth points to.
			Drawable tempDrawable = context.getResources().getDrawable(R.drawable.sysclear_autorun_on_normal);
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
		// An absent prefTitle gives null, which clears the title text.
		titleView.setText(text);

		// 标题文本大小单位 像素px
		float textSize = a.getDimension(R.styleable.CheckBoxPreference_prefTitleSize, 0);
		// getDimension already converts to pixels, hence COMPLEX_UNIT_PX. A prefTitleSize of 16dp
		// on a density-2.0 screen yields 32.0 and a 32 px text. A value of 0 means the attribute
		// is absent and the layout size stays. The status view gets the same size.
		if (textSize != 0) {
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			if (null != statusView) {
				statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
		}

		// 标题文字颜色 未设置时保持布局中的颜色
		int textColor = a.getColor(R.styleable.CheckBoxPreference_prefTitleColor, 0xFFFFFFFF);
		// Opaque white 0xFFFFFFFF is the unset sentinel. An attribute explicitly set to opaque
		// white is therefore ignored as well, and the layout colour stays.
		if (textColor != 0xFFFFFFFF) {
			titleView.setTextColor(textColor);
		}

		int summaryColor = a.getColor(R.styleable.CheckBoxPreference_prefSummaryColor, 0xFFFFFFFF);
		// The summary colour follows the same opaque-white sentinel rule.
		if (summaryColor != 0xFFFFFFFF) {
			summaryView.setTextColor(summaryColor);
		}

		// 副标题是否显示
		CharSequence summaryText = a.getText(R.styleable.CheckBoxPreference_prefSummary);
		// This final check decides the summary's visibility, overriding the earlier GONE and any
		// layout default.
		if (isShowSummary && !TextUtils.isEmpty(summaryText)) {
			summaryView.setVisibility(View.VISIBLE);
			summaryView.setText(summaryText);
		} else {
			summaryView.setVisibility(View.GONE);
		}

		// 销毁TypedArray
		a.recycle();
	}
}
