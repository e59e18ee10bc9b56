/*
 * CommonBtnB styling with the H background, set after super so it replaces the B background.
 */
package com.lanvivo.filerec.ui.common.btn;

import android.content.Context;
import android.util.AttributeSet;

import com.qihoo360.mobilesafe.res.R;

public final class CommonBtnH extends CommonBtnB {
    public CommonBtnH(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.common_btn_h_bg);
    }
}
