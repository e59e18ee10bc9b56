/*
 * Reuses the size and count display of ClearMasterCenterSmall with its own layout and a different
 * per-digit slot width, leaving the point width unchanged.
 */
package com.lanvivo.mobilesafe.opti.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvivo.filerec.R;

public class ClearMasterCenterSmallScan extends ClearMasterCenterSmall {
	public ClearMasterCenterSmallScan(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Runs from the superclass constructor before this class's constructor body, so it may only
	 * use inherited fields such as context. The inflated layout must provide every id the
	 * superclass looks up.
	 */
	@Override
	protected final void inflateLayout() {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.clear_master_center_small_scan, this);		
	}

	@Override
	protected final void setDigit(ImageView view, int digit) {
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        
        if (digit == 10) {
            params.width = resources.getDimensionPixelSize(R.dimen.number_width_point_small);
        } else {
        	params.width = resources.getDimensionPixelSize(R.dimen.number_width_default_small_scan_float);
        }
        
        view.setLayoutParams(params);
        view.setBackgroundResource(numberDrawables[digit]);
    }
}
