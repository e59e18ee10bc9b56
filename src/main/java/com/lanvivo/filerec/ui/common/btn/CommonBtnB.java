/*
 * Styled button base: after CustomBtn sets the default text size, both constructors run
 * applyStyle, which sets a text color list, a drop shadow and the B background; subclasses replace
 * only the background afterwards.
 */
package com.lanvivo.filerec.ui.common.btn;

import android.content.Context;
import android.util.AttributeSet;

import com.qihoo360.mobilesafe.res.R;

public class CommonBtnB extends CustomBtn {

    public CommonBtnB(Context context) {
        super(context);
        applyStyle();
    }

    public CommonBtnB(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    private void applyStyle() {
        setTextColor(getResources().getColorStateList(R.drawable.common_btn_shadow_text_color));
        // Shadow radius 3, offset 2 px downward and none sideways.
        setShadowLayer(3.0f, 0, 2, 637534208);
        setBackgroundResource(R.drawable.common_btn_b_bg);
    }
}
