/*
 * Clearable field restyled with its own icon and action images, a 45 dp container with the
 * edit-text background, and single-line input. Clearing, including hiding the action button on
 * empty text, comes unchanged from CommonClearableEditText.
 */
package com.lanvivo.filerec.ui.common.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanvivo.filerec.ui.common.other.CommonUtils;
import com.qihoo360.mobilesafe.res.R;

public class CommonEditText3 extends CommonClearableEditText {

	private View containerView;

	public CommonEditText3(Context context, AttributeSet attrs) {
		super(context, attrs);

		// set parameters of icon
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.leftMargin = CommonUtils.dpToPx(getContext(), 16.0F);
		iconView.setLayoutParams(params);
		iconView.setImageResource(R.drawable.edit_text3_icon);

		containerView = findViewById(R.id.edit_text_container);

		// set container background
		containerView.setBackgroundResource(R.drawable.edit_text_background);

		// change parameters of action view
		params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.leftMargin = CommonUtils.dpToPx(getContext(), 12.0F);
		params.rightMargin = CommonUtils.dpToPx(getContext(), 12.0F);
		actionView.setLayoutParams(params);

		// change resource of action view
		actionView.setImageResource(R.drawable.edit_text3_action);

		// change parameters
		int height = CommonUtils.dpToPx(getContext(), 45.0F);
		containerView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, height));

		// set property of edit text view
		editText.setSingleLine(true);
	}
}
