/*
 * Base for the styled buttons: it decides once, at construction, whether to force the shared
 * dimension as the text size, and subclasses then add colors and backgrounds.
 */
package com.lanvivo.filerec.ui.common.btn;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.qihoo360.mobilesafe.res.R;

/**
 * XML中未指定textSize时使用默认字体大小.
 */
class CustomBtn extends Button {

    /**
     * True only when the inflating XML named textSize; stays false for the Context-only
     * constructor.
     */
    private boolean textSizeSpecified;

    public CustomBtn(Context context) {
        super(context);
        applyDefaultTextSize();
    }

    private void applyDefaultTextSize() {
        if (!textSizeSpecified) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.common_btn_text_size));
        }
    }

    public CustomBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            int cnt = attrs.getAttributeCount();
            for (int i = 0; i < cnt; i++) {
                String name = attrs.getAttributeName(i);
                // Matches the bare attribute name "textSize" in any namespace. If found, the XML
                // size is kept; otherwise the dimension is applied in pixels.
                if (!TextUtils.isEmpty(name) && name.equals("textSize")) {
                    textSizeSpecified = true;
                }
            }
        }

        applyDefaultTextSize();
    }
}
