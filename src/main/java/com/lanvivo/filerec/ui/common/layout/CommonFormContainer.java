/*
 * A vertical LinearLayout that carries the form_background drawable; the one-argument constructor
 * passes a null AttributeSet to the two-argument one, so both ways of building it get the same
 * background and orientation.
 */
package com.lanvivo.filerec.ui.common.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.qihoo360.mobilesafe.res.CommonResources;

public class CommonFormContainer extends LinearLayout {

    public CommonFormContainer(final Context context) {
        this(context, null);
    }

    public CommonFormContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(CommonResources.drawable.form_background);
        setOrientation(VERTICAL);
    }

}
