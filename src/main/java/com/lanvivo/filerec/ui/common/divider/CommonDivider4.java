/*
 * A plain View that acts as a divider by drawing the divider_background drawable, asking for the
 * full width of its parent and a wrap-content height.
 */
package com.lanvivo.filerec.ui.common.divider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.mobilesafe.res.R;

public class CommonDivider4 extends View {

	public CommonDivider4(Context context, AttributeSet attrs) {
		super(context, attrs);

		// prepare params
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundResource(R.drawable.divider_background);

		// set attributes
		setLayoutParams(params);
	}
}
