package com.lanvivo.filerec.ui.common.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivo.filerec.R;
import com.lanvivo.filerec.ui.common.other.CommonUtils;

/**
 * Base of the list rows: icon, title, summary, a slot for a check control and an arrow. The title
 * comes from the XML text attribute, the summary from summary (hidden when empty), the icon from
 * src (hidden when absent).
 */
public class CommonListRow1 extends LinearLayout {

    protected TextView titleView;
    protected TextView summaryView;
    protected View containerView;
    private final ImageView iconView;

    public CommonListRow1(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.common_list_row_1, this);
        containerView = findViewById(R.id.listrow_container);
        iconView = (ImageView) findViewById(R.id.listrow_icon);
        titleView = (TextView) findViewById(R.id.listrow_title);
        summaryView = (TextView) findViewById(R.id.listrow_summary);

        titleView.setText(CommonUtils.getTextAttribute(context, attrs));
        String summary = CommonUtils.getStringAttribute(context, attrs, "summary");
        if (TextUtils.isEmpty(summary)) {
            summaryView.setVisibility(View.GONE);
        } else {
            summaryView.setText(summary);
        }
        Drawable icon = CommonUtils.getDrawableAttribute(context, attrs, "src");
        if (icon == null) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageDrawable(icon);
        }
    }

    public void setIconSize(int px) {
        ViewGroup.LayoutParams params = iconView.getLayoutParams();
        params.width = px;
        params.height = px;
        iconView.setLayoutParams(params);
    }

    public ImageView getIconView() {
        return iconView;
    }
}
