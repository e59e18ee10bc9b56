/*
 * A RelativeLayout that adds a title bar to its inflated content: after inflation it appends a
 * CommonTitleBar, titled from the view attributes, and moves the first child down by the
 * content_top_padding dimension.
 */
package com.lanvivo.filerec.ui.common.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lanvivo.filerec.ui.common.other.CommonUtils;
import com.qihoo360.mobilesafe.res.CommonResources;

public class CommonTitleContainer extends RelativeLayout {

    private CommonTitleBar titleBar;
    private String title;

    public CommonTitleContainer(final Context context) {
        super(context);
        setBackgroundColor(0xffecf0f4);
    }

    public CommonTitleContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.title = CommonUtils.getTextAttribute(context, attrs);
        setBackgroundColor(0xffecf0f4);
    }

    // Adds the title bar on top and pushes the first child below it.
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // On the first run titleBar is null, so the bar is added; if the bar is already the last
        // child, nothing is shifted or added again.
        if (getChildCount() <= 0 || getChildAt(getChildCount() - 1) != titleBar) {
            if (getChildCount() > 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getChildAt(0).getLayoutParams();
                // The compound assignment cuts off the fraction of the float dimension: a margin
                // of 10 plus 48.5 gives 58.
                params.topMargin += getResources().getDimension(CommonResources.dimen.content_top_padding);
            }
            titleBar = new CommonTitleBar(getContext());
            if (!TextUtils.isEmpty(title)) {
                titleBar.setTitle(title);
            }
            addView(titleBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Null until onFinishInflate has run, which happens when the container is inflated from a
     * layout.
     */
    public final CommonTitleBar getTitleBar() {
        return titleBar;
    }
}
