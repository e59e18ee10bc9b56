/*
 * Button that keeps CommonBtnB's shadowed text style but swaps in the A background, with only the
 * XML constructor.
 */
package com.lanvivo.filerec.ui.common.btn;

import android.content.Context;
import android.util.AttributeSet;

import com.qihoo360.mobilesafe.res.R;

public final class CommonBtnA extends CommonBtnB {
    public CommonBtnA(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.common_btn_a_bg);
    }
}
