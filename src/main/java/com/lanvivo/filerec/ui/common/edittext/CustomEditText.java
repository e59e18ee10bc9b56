/*
 * Compound input widget: a LinearLayout that inflates custom_edit_text and exposes its title,
 * icon, action image and EditText to subclasses. The constructor first reads XML attributes
 * through CommonUtils, then inflates and looks up the views, then applies only the attributes that
 * were present. Clicks on the action image go to onActionClick, an empty hook that subclasses
 * override, while clicks on the icon are ignored. Subclasses restyle the protected views after
 * super returns.
 */
package com.lanvivo.filerec.ui.common.edittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivo.filerec.ui.common.other.CommonUtils;
import com.qihoo360.mobilesafe.res.R;

class CustomEditText extends LinearLayout implements View.OnClickListener {

	/**
	 * -1 means the attribute was absent, so no length filter or IME options are applied.
	 */
	private int maxLength = -1;
	private int imeOptions = -1;

	private String title;
	private String hint;
	private boolean singleLine;
	private Drawable icon;

	protected TextView titleView;
	protected ImageView iconView;
	protected ImageView actionView;

	protected EditText editText;

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		// get attributes
		title = CommonUtils.getTextAttribute(context, attrs);

		hint = CommonUtils.getStringAttribute(context, attrs, "hint");

		String value = CommonUtils.getAttributeValue(attrs, "maxLength");
		if (!TextUtils.isEmpty(value)) {
			maxLength = CommonUtils.parseInt(value);
		}

		icon = CommonUtils.getDrawableAttribute(context, attrs, "src");

		value = CommonUtils.getAttributeValue(attrs, "imeOptions");
		if (!TextUtils.isEmpty(value)) {
			// The hex prefix is dropped before CommonUtils.parseHex, e.g. "0x6" becomes "6".
			if (value.startsWith("0x")) {
				value = value.substring(2);
			}
			imeOptions = CommonUtils.parseHex(value);
		}

		value = CommonUtils.getAttributeValue(attrs, "singleLine");
		if (!TextUtils.isEmpty(value)) {
			// Only the exact string "true" enables single-line mode; any other value leaves it
			// off.
			if (value.equals("true")) {
				singleLine = true;
			}
		}

		// inflate views layout
		inflate(getContext(), R.layout.custom_edit_text, this);

		// init views
		titleView = (TextView) findViewById(R.id.edit_text_title);
		iconView = (ImageView) findViewById(R.id.edit_text_icon);
		actionView = (ImageView) findViewById(R.id.edit_text_action);
		editText = (EditText) findViewById(R.id.edit_text);

		// add listeners
		iconView.setOnClickListener(this);
		actionView.setOnClickListener(this);

		// set properties
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(hint)) {
			editText.setHint(hint);
		}

		if (maxLength != -1) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					maxLength) });
		}

		if (imeOptions != -1) {
			editText.setImeOptions(imeOptions);
		}

		// set icon
		if (icon != null) {
			iconView.setImageDrawable(icon);
		}

		// set `singleLine` property
		if (singleLine) {
			editText.setSingleLine(true);
		}
	}

	public String getText() {
		return editText.getText().toString();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		// apply enabled state
		boolean state = isEnabled();
		CommonUtils.setChildrenEnabled(this, state);
	}

	@Override
	public void onClick(View v) {
		// we should not process click of icon view
		if (v == iconView) {
			return;
		}

		// process click
		if (v == actionView) {
			onActionClick();
		}
	}

	/**
	 * Empty default; subclasses override it to act on action-view clicks.
	 */
	protected void onActionClick() {
	}
}
