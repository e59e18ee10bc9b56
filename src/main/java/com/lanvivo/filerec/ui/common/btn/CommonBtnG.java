/*
 * Button with its own G text color list and G background over CustomBtn's default text size; only
 * the XML constructor is provided.
 */
package com.lanvivo.filerec.ui.common.btn;

import android.content.Context;
import android.util.AttributeSet;

import com.qihoo360.mobilesafe.res.R;

public final class CommonBtnG extends CustomBtn {
    public CommonBtnG(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColorStateList(R.drawable.common_btn_g_text_color));
        setBackgroundResource(R.drawable.common_btn_g_bg);
    }

}
