/*
 * Builds a single-child divider like the other LinearLayout dividers, but with a fixed color and a
 * 2 dp thickness instead of a dimension resource. Orientation comes from the CustomDivider
 * constructor and decides which side of the child stretches.
 */
package com.lanvivo.filerec.ui.common.divider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvivo.filerec.ui.common.other.CommonUtils;

public class CommonDivider3 extends CustomDivider {

	public CommonDivider3(Context context) {
		super(context);
		init();
	}

	public CommonDivider3(Context context, int orientation) {
		super(context, orientation);
		init();
	}

	public CommonDivider3(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Removes earlier children so the layout holds just the one line view added at the end.
	 */
	private void init() {
		// remove all views
		removeAllViews();

		// prepare parameters
		LinearLayout.LayoutParams params = null;

		int orientation = getOrientation();
		// Thickness is 2 dp passed through dpToPx.
		int size = CommonUtils.dpToPx(getContext(), 2.0F);
		if (orientation == LinearLayout.HORIZONTAL) {
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, size);
		} else if (orientation == LinearLayout.VERTICAL) {
			params = new LinearLayout.LayoutParams(size,
					LinearLayout.LayoutParams.MATCH_PARENT);
		}
		View divider = new View(getContext());
		int color = 0xff70ce35;
		divider.setBackgroundColor(color);
		divider.setLayoutParams(params);

		// add view
		addView(divider);
	}
}
