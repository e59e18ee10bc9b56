/*
 * Package-private LinearLayout base for the divider classes; its orientation constructor sets the
 * orientation before subclass init code reads it with getOrientation.
 */
package com.lanvivo.filerec.ui.common.divider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

class CustomDivider extends LinearLayout {

	public CustomDivider(Context context) {
		super(context);
	}

	public CustomDivider(Context context, int orientation) {
		super(context);

		// set attributes
		setOrientation(orientation);
	}

	public CustomDivider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
