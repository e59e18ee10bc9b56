package com.lanvivo.filerec.ui.common.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvivo.filerec.ui.common.other.CommonUtils;
import com.qihoo360.mobilesafe.res.CommonResources;

public class CommonListRow10 extends CommonListRow1 {

    public CommonListRow10(final Context context, final AttributeSet attrs) {
        // The arrow's parent must be a LinearLayout, because its params are cast to
        // LinearLayout.LayoutParams. Only the right margin changes, to dpToPx(6). The icon size
        // comes from a dimension resource, truncated to whole pixels.
        super(context, attrs);
        int padding = CommonUtils.dpToPx(context, 6.0f);
        View view = findViewById(CommonResources.id.listrow_arrow);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.rightMargin = padding;
        view.setLayoutParams(params);
        setIconSize((int) getResources().getDimension(CommonResources.dimen.level_region_icon_size));
    }
}
