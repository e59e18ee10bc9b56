package com.lanvivo.filerec.ui.common.btn;

import android.content.Context;
import android.util.AttributeSet;

import com.qihoo360.mobilesafe.res.R;

public final class CommonBtnI extends CustomBtn {
    /**
     * Same text color list as C and D. Only the background differs.
     */
    public CommonBtnI(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColorStateList(R.drawable.common_btn_text_color));
        setBackgroundResource(R.drawable.common_btn_i_bg);
    }
}
