/*
 * A standalone EditText whose colors, background, padding and height are applied in code. The
 * attribute constructor scans the XML for textSize so an explicit size is kept; otherwise init
 * applies the edit_text_size dimension. Height is set twice: 64 dp in init, then 45 dp once the
 * view is attached to a window.
 */
package com.lanvivo.filerec.ui.common.edittext;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanvivo.filerec.ui.common.other.CommonUtils;
import com.qihoo360.mobilesafe.res.R;

public class CommonEditText1 extends EditText {

	/**
	 * True when the XML declared textSize; false for the context-only constructor, so that path
	 * always gets the default size.
	 */
	private boolean hasTextSize;

	public CommonEditText1(Context context) {
		super(context);
		init();
	}

	public CommonEditText1(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (attrs != null) {
			// check attributes of edit text view
			int count = attrs.getAttributeCount();
			for (int i = 0; i < count; i++) {
				String name = attrs.getAttributeName(i);
				if (!TextUtils.isEmpty(name)) {
					if (name.equals("textSize")) {
						hasTextSize = true;
					}
				}
			}
		}
		init();
	}

	private void init() {
		// set default text color
		int textColor = getContext().getResources().getColor(R.color.edit_text_color);
		setTextColor(textColor);
		setHintTextColor(getContext().getResources().getColor(R.color.edit_text_hint_color));

		// set default text size
		if (!hasTextSize) {
			float textSize = getContext().getResources().getDimension(R.dimen.edit_text_size);
			// COMPLEX_UNIT_PX because getDimension already returns pixels.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}

		// set background
		setBackgroundResource(R.drawable.edit_text_background);

		// prepare parameters
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				CommonUtils.dpToPx(getContext(), 64.0F));
		setLayoutParams(params);

		// set padding
		int padding = CommonUtils.dpToPx(getContext(), 12.0F);
		setPadding(padding, 0, padding, 0);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// set new height of edit text
		ViewGroup.LayoutParams params = getLayoutParams();
		int height = CommonUtils.dpToPx(getContext(), 45.0F);
		params.height = height;
		setLayoutParams(params);
	}
}
