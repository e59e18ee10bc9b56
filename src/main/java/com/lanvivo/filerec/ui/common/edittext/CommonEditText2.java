/*
 * Variant of CustomEditText with no icon and a single-line field inside a 45 dp container that
 * carries the edit-text background. The action view becomes a square button as tall as the
 * container, set 12 dp from the field.
 */
package com.lanvivo.filerec.ui.common.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanvivo.filerec.ui.common.other.CommonUtils;
import com.qihoo360.mobilesafe.res.R;

public class CommonEditText2 extends CustomEditText {

	private View containerView;

	public CommonEditText2(Context context, AttributeSet attrs) {
		super(context, attrs);

		iconView.setVisibility(GONE);

		// remove right padding of container
		containerView = findViewById(R.id.edit_text_container);
		// Only the right padding is cleared, letting the action button reach the container's right
		// edge.
		containerView.setPadding(containerView.getPaddingLeft(),
				containerView.getPaddingTop(), 0,
				containerView.getPaddingBottom());

		// set container background
		containerView.setBackgroundResource(R.drawable.edit_text_background);

		// change resource of action view
		actionView.setImageResource(R.drawable.edit_text2_action);
		actionView.setBackgroundResource(R.drawable.edit_text2_action_background);

		// change parameters
		int height = CommonUtils.dpToPx(getContext(), 45.0F);
		containerView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, height));
		// Width equals the 45 dp height and the height matches the container, giving a square
		// button.
		LayoutParams params = new LayoutParams(height,
				LayoutParams.MATCH_PARENT);
		params.leftMargin = CommonUtils.dpToPx(getContext(), 12.0F);
		actionView.setLayoutParams(params);

		// set property of edit text view
		editText.setSingleLine(true);
	}
}
