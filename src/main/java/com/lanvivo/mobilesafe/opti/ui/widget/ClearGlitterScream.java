/*
 * Fills itself from a fixed layout and rewrites every touch as a cancel before the default
 * handling, so that handling only ever sees cancel events.
 */
package com.lanvivo.mobilesafe.opti.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.lanvivo.filerec.R;

public class ClearGlitterScream extends LinearLayout {
    public ClearGlitterScream(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.sysclear_glitter_scream, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.setAction(MotionEvent.ACTION_CANCEL);
        return super.onTouchEvent(event);
    }
}
