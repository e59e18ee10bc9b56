package com.lanvivo.filerec.ui.common.checkbox;

import android.content.Context;
import android.util.AttributeSet;

import com.qihoo360.mobilesafe.res.R;

/**
 * Checkbox1 variant that swaps all six images for the checkbox3 set after super has built the
 * view. The pressed entries repeat the normal ones, so pressing shows no distinct image.
 */
public class CommonCheckBox3 extends CommonCheckBox1 {
    public CommonCheckBox3(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStateResources(new int[] { R.drawable.checkbox3_checked, R.drawable.checkbox3_unchecked,
                R.drawable.checkbox3_checked_disabled, R.drawable.checkbox3_unchecked_disabled,
                R.drawable.checkbox3_checked, R.drawable.checkbox3_unchecked });
        updateStateImage();
    }
}
