/*
 * Builds a centre panel by inflating its layout into itself and caching the scan-unit image, the
 * clear text and four digit image views, along with the inflater and resources, for later use. The
 * constructor does no drawing or updating of its own.
 */
package com.lanvivo.mobilesafe.opti.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivo.filerec.R;

public class ClearMasterCenter extends LinearLayout {
	private final ImageView scanUnitView;
	private final TextView clearTextView;
	private final ImageView number0View;
	private final ImageView number1View;
	private final ImageView number2View;
	private final ImageView number3View;
	private final ImageView[] digitViews;
	private final LayoutInflater inflater;
	private final Context context;
	private final Resources resources;
	/**
	 * Digit images indexed by digit value 0 to 9; index 10 also maps to the zero image here, so an
	 * index of 10 shows a 0.
	 */
	private static final int[] numberDrawables = {
		R.drawable.sysclear_number_0, R.drawable.sysclear_number_1, R.drawable.sysclear_number_2, 
		R.drawable.sysclear_number_3, R.drawable.sysclear_number_4, R.drawable.sysclear_number_5, 
		R.drawable.sysclear_number_6, R.drawable.sysclear_number_7, R.drawable.sysclear_number_8, 
		R.drawable.sysclear_number_9, R.drawable.sysclear_number_0,
	};
	
	public ClearMasterCenter(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Must run before the findViewById calls below, which search only the views just inflated
		// into this layout.
		inflater.inflate(R.layout.sysclear_clearmaster_center, this);
		
		scanUnitView = (ImageView) findViewById(R.id.clear_scan_unit);
		clearTextView = (TextView) findViewById(R.id.clear_text);
		number0View = (ImageView) findViewById(R.id.sysclear_number0);
		number1View = (ImageView) findViewById(R.id.sysclear_number1);
		number2View = (ImageView) findViewById(R.id.sysclear_number2);
		number3View = (ImageView) findViewById(R.id.sysclear_number3);
		
		digitViews = new ImageView[] { number0View, number1View, number2View, number3View };
		resources = getResources();
	}
}
