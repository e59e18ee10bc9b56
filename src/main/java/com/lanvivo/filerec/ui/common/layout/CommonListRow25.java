/*
 * A CommonListRow1 variant for popup lists: it sizes the icon from the popup_list_title dimension
 * and gives the inherited container the popup list background while keeping that container's
 * padding.
 */
package com.lanvivo.filerec.ui.common.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.qihoo360.mobilesafe.res.CommonResources;

public class CommonListRow25 extends CommonListRow1 {

    public CommonListRow25(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // getDimension returns pixels as a float; the cast cuts off the fraction, so 40.8 becomes
        // 40.
        setIconSize((int) getResources().getDimension(CommonResources.dimen.popup_list_title));

        // Setting the background resets the padding, so it is restored afterwards.
        int paddingLeft = this.containerView.getPaddingLeft();
        int paddingTop = this.containerView.getPaddingTop();
        int paddingRight = this.containerView.getPaddingRight();
        int paddingBottom = this.containerView.getPaddingBottom();
        this.containerView.setBackgroundResource(CommonResources.drawable.popup_list_background);
        this.containerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
}
