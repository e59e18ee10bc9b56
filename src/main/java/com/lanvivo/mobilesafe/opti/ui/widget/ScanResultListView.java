/*
 * Expandable list whose touch handling turns each event into a cancel while touchEnabled is false.
 * Exceptions from the default handling are printed rather than rethrown, and the method returns
 * true in that case.
 */
package com.lanvivo.mobilesafe.opti.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

public class ScanResultListView extends ExpandableListView {
	private boolean touchEnabled;
	
	public ScanResultListView(Context context, AttributeSet attr) {
		super(context, attr);
		touchEnabled = true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		try {
			if (!this.touchEnabled) {
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		boolean result = true;
		
		try {
			result = super.onTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
