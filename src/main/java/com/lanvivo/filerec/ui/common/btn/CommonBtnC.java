/*
 * Button with the plain text color list and the C background over CustomBtn's text size; unlike
 * CommonBtnB it has no shadow.
 */
package com.lanvivo.filerec.ui.common.btn;

import android.content.Context;
import android.util.AttributeSet;

import com.qihoo360.mobilesafe.res.R;

public final class CommonBtnC extends CustomBtn {
    public CommonBtnC(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColorStateList(R.drawable.common_btn_text_color));
        setBackgroundResource(R.drawable.common_btn_c_bg);
    }
}
