/*
 * Turns a CommonListRow1 into a row whose icon container holds the listrow_title_2 layout with a
 * progress bar. The icon is hidden, and the title and summary fields are pointed at the views in
 * the new content.
 */
package com.lanvivo.filerec.ui.common.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivo.filerec.ui.common.loading.CommonProgressBar1;
import com.qihoo360.mobilesafe.res.CommonResources;

public class CommonListRow9 extends CommonListRow1 {

    private CommonProgressBar1 progressBar;

    public CommonListRow9(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        int layoutId = CommonResources.layout.listrow_title_2;
        // Replace the container's content with the progress bar layout.
        LinearLayout container = (LinearLayout) this.findViewById(CommonResources.id.listrow_icon_container);
        // Without this, the inherited content would stay next to the newly inflated layout.
        container.removeAllViews();
        CommonListRow1.inflate(getContext(), layoutId, container);
        getIconView().setVisibility(View.GONE);
        this.progressBar = ((CommonProgressBar1) this.findViewById(CommonResources.id.listrow_icon_pbar));
        // Looked up after the inflate, so the inherited fields refer to views in the current tree.
        titleView = ((TextView) this.findViewById(CommonResources.id.listrow_title));
        summaryView = ((TextView) this.findViewById(CommonResources.id.listrow_summary));
        // The cast cuts off the fraction of the small icon size dimension.
        setIconSize((int) getResources().getDimension(CommonResources.dimen.level_region_icon_size_small));
    }

}
