/*
 * Checkbox1 variant that keeps the checked images but uses the checkbox2 unchecked images. The
 * Context-only constructor passes null attributes to the full one. setStateResources runs after
 * super's initView, so the default images are replaced.
 */
package com.lanvivo.filerec.ui.common.checkbox;

import android.content.Context;
import android.util.AttributeSet;

import com.qihoo360.mobilesafe.res.R;

public class CommonCheckBox2 extends CommonCheckBox1 {
    public CommonCheckBox2(Context context) {
        this(context, null);
    }

    public CommonCheckBox2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStateResources(new int[] { R.drawable.checkbox_checked, R.drawable.checkbox2_unchecked,
                R.drawable.checkbox_checked_disabled, R.drawable.checkbox2_unchecked_disabled,
                R.drawable.checkbox_checked, R.drawable.checkbox2_unchecked });
        updateStateImage();
    }
}
