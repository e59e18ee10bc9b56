/*
 * Same styling as CommonBtnC with the D background, but it also offers a Context-only constructor
 * for code. Through CustomBtn, that constructor always gets the default text size.
 */
package com.lanvivo.filerec.ui.common.btn;

import android.content.Context;
import android.util.AttributeSet;

import com.qihoo360.mobilesafe.res.R;

public final class CommonBtnD extends CustomBtn {

    public CommonBtnD(Context context) {
        super(context);
        applyStyle();
    }

    public CommonBtnD(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    private void applyStyle() {
        setTextColor(getResources().getColorStateList(R.drawable.common_btn_text_color));
        setBackgroundResource(R.drawable.common_btn_d_bg);
    }
}
