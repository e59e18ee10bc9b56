/*
 * Extends CommonBtnB, so text color and shadow come from its applyStyle. Each constructor then
 * swaps only the background, which must follow super to override the B one.
 */
package com.lanvivo.filerec.ui.common.btn;

import android.content.Context;
import android.util.AttributeSet;

import com.qihoo360.mobilesafe.res.R;

public final class CommonBtnE extends CommonBtnB {

    public CommonBtnE(Context context) {
        super(context);
        setBackgroundResource(R.drawable.common_btn_e_bg);
    }

    public CommonBtnE(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.common_btn_e_bg);
    }
}
