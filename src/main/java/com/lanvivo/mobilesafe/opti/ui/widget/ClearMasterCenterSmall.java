/*
 * Shows either a file count or a formatted size as a row of digit images, with a point image for
 * decimal separators. The constructor stores the context, calls the overridable inflateLayout and
 * then looks up the views by id, so any layout a subclass inflates must carry the same ids.
 * showCount and showSize decide which of the four digit slots are visible. They then pass each
 * slot and a value from 0 to 10 to setDigit, which sizes the slot and sets its image.
 */
package com.lanvivo.mobilesafe.opti.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivo.filerec.R;
import com.lanvivo.mobilesafe.opti.util.NetworkUtils;

public class ClearMasterCenterSmall extends LinearLayout {
	protected final TextView scanUnitText;
	protected final TextView clearText;
	protected final ImageView number0View;
	protected final ImageView number1View;
	protected final ImageView number2View;
	protected final ImageView number3View;
	protected final TextView number4View;
	protected final ImageView[] digitViews;
	protected LayoutInflater inflater;
	protected final Context context;
	protected final Resources resources;
	protected Typeface typeface;
	/**
	 * Index 10 is the decimal point image; setDigit also uses 10 to pick the narrower point width.
	 */
	protected static final int[] numberDrawables = {
		R.drawable.sysclear_number_0, R.drawable.sysclear_number_1, R.drawable.sysclear_number_2, 
		R.drawable.sysclear_number_3, R.drawable.sysclear_number_4, R.drawable.sysclear_number_5, 
		R.drawable.sysclear_number_6, R.drawable.sysclear_number_7, R.drawable.sysclear_number_8, 
		R.drawable.sysclear_number_9, R.drawable.sysclear_number_point,
	};
	
    public ClearMasterCenterSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Set before inflateLayout, because an override runs from this constructor and reads
        // context.
        this.context = context;
        inflateLayout();
        
        scanUnitText = (TextView) findViewById(R.id.clear_scan_unit);
        clearText = (TextView) findViewById(R.id.clear_text);
        number0View = (ImageView) findViewById(R.id.sysclear_number0);
        number1View = (ImageView) findViewById(R.id.sysclear_number1);
        number2View = (ImageView) findViewById(R.id.sysclear_number2);
        number3View = (ImageView) findViewById(R.id.sysclear_number3);
        number4View = (TextView) findViewById(R.id.sysclear_number4);
        
        digitViews = new ImageView[] { number0View, number1View, number2View, number3View };
        resources = getResources();
        
        // createFromAsset throws if the font file is not in the assets, which would fail
        // construction.
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/micross.otf");
        scanUnitText.setTypeface(typeface);
    }

	protected void inflateLayout() {
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sysclear_clearmaster_center_small, this);
	}

	public final void showCount(int count) {
        scanUnitText.setBackgroundResource(R.drawable.sysclear_number_zhang);
        clearText.setText(R.string.privacy_smash_tile_pic1);
        clearText.setVisibility(View.VISIBLE);
        // Resets the slots first: number0 and the overflow text start hidden, and the last slot
        // always shows the units digit.
        number0View.setVisibility(View.GONE);
        number4View.setVisibility(View.GONE);
        number3View.setVisibility(View.VISIBLE);
        
        if (count > 999) {
            number0View.setVisibility(View.VISIBLE);
            number1View.setVisibility(View.VISIBLE);
            number2View.setVisibility(View.VISIBLE);
            // Thousands digit, e.g. 4567 gives 4 and the slots read 4, 5, 6, 7.
            int n1 = count/1000;
            
            // Counts of 10000 and up cannot fit four slots, so 9999 is shown and the number4 text
            // is made visible.
            if (n1 >= 10) {
                setDigit(number0View, 9);
                setDigit(number1View, 9);
                setDigit(number2View, 9);
                setDigit(number3View, 9);
                number4View.setVisibility(View.VISIBLE);
            } else {
                setDigit(number0View, n1);
                setDigit(number1View, (count % 1000) / 100);
                setDigit(number2View, (count % 100) / 10);
                setDigit(number3View, count % 10);
            }
        } else if (count > 99) {
            number1View.setVisibility(View.VISIBLE);
            number2View.setVisibility(View.VISIBLE);
            setDigit(number1View, count / 100);
            setDigit(number2View, (count / 10) % 10);
            setDigit(number3View, count % 10);
        } else if (count > 9) {
            number1View.setVisibility(View.GONE);
            number2View.setVisibility(View.VISIBLE);
            setDigit(number2View, count / 10);
            setDigit(number3View, count % 10);
        } else {
            number1View.setVisibility(View.GONE);
            number2View.setVisibility(View.GONE);
            setDigit(number3View, count);
        }
	}

	public final void showSize(long size) {
        try {
        	number0View.setVisibility(View.VISIBLE);
            number1View.setVisibility(View.VISIBLE);
            number2View.setVisibility(View.VISIBLE);
            number3View.setVisibility(View.VISIBLE);
            String []numStrs = NetworkUtils.formatSizeParts(size);
            
            // A size in bytes is shown as the fixed pattern 0, point, 0, 0 rather than its actual
            // value.
            if ("B".equals(numStrs[1])) {
                setDigit(number0View, 0);
                setDigit(number1View, 10);// 小数点
                setDigit(number2View, 0);
                setDigit(number3View, 0);
            } else {
            	String numStr = numStrs[0];
                if (numStr != null) {
                	long len = numStr.length();
                    // A three-character number such as 1.5 fills slots 0 to 2 and hides the last
                    // slot; four characters such as 12.5 use all four.
                    if (len == 3) {
                        number3View.setVisibility(View.GONE);
                    } else {
                        number3View.setVisibility(View.VISIBLE);
                    }
                    
                    // Each character goes to the slot with the same index, with a dot or comma
                    // mapped to the point image. A longer string or a non-digit character throws
                    // and is swallowed by the catch below, leaving the slots partly updated.
                    for (int i = 0; i < len; i++) {
                        if (".".equals(String.valueOf(numStr.charAt(i))) || 
                                ",".equals(String.valueOf(numStr.charAt(i)))) {
                            setDigit(digitViews[i], 10);
                        } else {
                            setDigit(digitViews[i], Integer.parseInt(String.valueOf(numStr.charAt(i))));
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        	
        }
	}

	protected void setDigit(ImageView view, int digit) {
        // The cast requires each digit view to sit directly in a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        
        if (digit == 10) {
            params.width = resources.getDimensionPixelSize(R.dimen.number_width_point_small);
        } else {
            params.width = resources.getDimensionPixelSize(R.dimen.number_width_default_small);
        }
        
        view.setLayoutParams(params);
        // digit must be 0 to 10, the range of numberDrawables.
        view.setBackgroundResource(numberDrawables[digit]);
    }
}
