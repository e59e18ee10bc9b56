/*
 * Builds a divider line as a LinearLayout holding a single colored child View. Each constructor
 * lets CustomDivider settle the orientation first, then init reads it to decide whether the child
 * stretches across the width or the height.
 */
package com.lanvivo.filerec.ui.common.divider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.qihoo360.mobilesafe.res.R;

public class CommonDivider1 extends CustomDivider {

	public CommonDivider1(Context context) {
		super(context);
		init();
	}

	public CommonDivider1(Context context, int orientation) {
		super(context, orientation);
		init();
	}

	public CommonDivider1(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Clearing children first keeps the layout to just the one line view added at the end,
	 * whatever was there before init ran.
	 */
	private void init() {
		// remove all views
		removeAllViews();

		// prepare parameters
		LinearLayout.LayoutParams params = null;

		int orientation = getOrientation();
		int size = (int) getResources().getDimension(R.dimen.divider_size);
		// Horizontal gives a full-width strip divider_size tall; vertical gives a full-height
		// strip divider_size wide.
		if (orientation == LinearLayout.HORIZONTAL) {
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, size);
		} else if (orientation == LinearLayout.VERTICAL) {
			params = new LinearLayout.LayoutParams(size,
					LinearLayout.LayoutParams.MATCH_PARENT);
		}
		View divider = new View(getContext());
		int color = getResources().getColor(R.color.divider_color);
		divider.setBackgroundColor(color);
		divider.setLayoutParams(params);

		// add view
		addView(divider);
	}
}
