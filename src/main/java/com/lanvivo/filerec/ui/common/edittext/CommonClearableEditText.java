/*
 * Turns the shared CustomEditText into a field whose action button clears the text. A TextWatcher
 * shows the button only while the field holds text, and onActionClick empties the field and
 * returns focus to it.
 */
package com.lanvivo.filerec.ui.common.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import com.qihoo360.mobilesafe.res.R;

public class CommonClearableEditText extends CustomEditText {

	public CommonClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		// set resources
		iconView.setImageResource(R.drawable.clearable_icon);
		actionView.setImageResource(R.drawable.clear_button);

		// hide action view if need
		if (TextUtils.isEmpty(super.getText())) {
			actionView.setVisibility(GONE);
		}

		// add listener for edit text
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// change visibility of action view
				if (s.length() > 0) {
					actionView.setVisibility(View.VISIBLE);
				} else {
					actionView.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Setting empty text fires onTextChanged with length 0, so the button hides again.
	 */
	@Override
	protected final void onActionClick() {
		// reset text
		editText.setText("");

		// request focus
		editText.requestFocus();
	}
}
