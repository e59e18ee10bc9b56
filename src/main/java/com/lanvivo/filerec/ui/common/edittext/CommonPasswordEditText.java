/*
 * Password field built on CustomEditText whose action view toggles between masked and visible
 * text. The action view's selected flag holds the current mode, so the first click reveals the
 * text and the next one masks it again.
 */
package com.lanvivo.filerec.ui.common.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.AttributeSet;

import com.qihoo360.mobilesafe.res.R;

public class CommonPasswordEditText extends CustomEditText {

	public CommonPasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		// set resources
		iconView.setImageResource(R.drawable.password_icon);
		actionView.setImageResource(R.drawable.password_toggle);

		// set password input type
		editText.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	@Override
	protected final void onActionClick() {
		// change state of action view
		boolean selected = !actionView.isSelected();
		// In both branches the cursor is put at the end of the text after the input type changes,
		// so typing continues after the last character; the null check skips this when there is no
		// editable text.
		if (selected) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			Editable etext = editText.getEditableText();
			if (etext != null) {
				Selection.setSelection(etext, etext.length());
			}
		} else {
			editText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			Editable etext = editText.getEditableText();
			if (etext != null) {
				Selection.setSelection(etext, etext.length());
			}
		}

		// change state
		actionView.setSelected(selected);
	}
}
