/*
 * Draws a two-tone divider from two child strips of equal thickness, filled with divider_primary
 * and a fixed color. The constructor reads the orientation from XML, then flips the layout to the
 * opposite orientation so the strips sit side by side across the line's thickness rather than end
 * to end.
 */
package com.lanvivo.filerec.ui.common.divider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.qihoo360.mobilesafe.res.R;

public class CommonDivider2 extends CustomDivider {

	/**
	 * A value of -1 selects the default fill for the matching strip.
	 */
	private int firstColor = -1;
	private int secondColor = -1;

	public CommonDivider2(Context context, AttributeSet attrs) {
		super(context, attrs);

		// remove all views
		removeAllViews();

		// prepare parameters
		LinearLayout.LayoutParams params = null;

		int orientation = getOrientation();
		int size = (int) getResources().getDimension(R.dimen.divider_size);
		// Example: a horizontal divider becomes a vertical layout, so each strip is full width and
		// divider_size tall, and the second sits under the first, making the line twice
		// divider_size thick.
		if (orientation == LinearLayout.HORIZONTAL) {
			setOrientation(LinearLayout.VERTICAL);
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, size);
		} else if (orientation == LinearLayout.VERTICAL) {
			setOrientation(LinearLayout.HORIZONTAL);
			params = new LinearLayout.LayoutParams(size,
					LinearLayout.LayoutParams.MATCH_PARENT);
		}

		// init views
		if (params != null) {
			// first view
			View firstView = new View(getContext());
			if (firstColor != -1) {
				firstView.setBackgroundColor(firstColor);
			} else {
				firstView.setBackgroundColor(getResources().getColor(
						R.color.divider_primary));
			}
			firstView.setLayoutParams(params);
			addView(firstView);

			// second view
			View secondView = new View(getContext());
			if (secondColor != -1) {
				secondView.setBackgroundColor(secondColor);
			} else {
				secondView.setBackgroundColor(0xfffafafa);
			}
			secondView.setLayoutParams(params);
			addView(secondView);
		}
	}
}
