/*
 * Repeats CommonBtnB's shadowed text style directly on CustomBtn instead of inheriting it, and
 * adds the J background; only the XML constructor exists and the class stays non-final.
 */
package com.lanvivo.filerec.ui.common.btn;

import android.content.Context;
import android.util.AttributeSet;

import com.qihoo360.mobilesafe.res.R;

public class CommonBtnJ extends CustomBtn {

    public CommonBtnJ(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(getResources().getColorStateList(R.drawable.common_btn_shadow_text_color));
        setShadowLayer(3.0f, 0, 2, 637534208);
        setBackgroundResource(R.drawable.common_btn_j_bg);
    }
}
