/*
 * Text view styled as a bubble tip at construction, with background, text colour and size taken
 * from resources; the size is passed as pixels because getDimension already returns a pixel value.
 */
package com.lanvivo.filerec.ui.common.other;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.qihoo360.mobilesafe.res.Res;

public class CommonBubbleTips extends TextView {
    public CommonBubbleTips(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setBackgroundResource(Res.drawable.common_bubble_tips_bg);
        this.setTextColor(this.getContext().getResources().getColor(Res.color.common_bubble_tips_text));
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getContext().getResources().getDimension(Res.dimen.common_bubble_tips_text_size));
    }
}
