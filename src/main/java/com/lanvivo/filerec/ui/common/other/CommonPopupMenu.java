/*
 * Shows an array of strings as a drop-down list in a focusable popup that closes when the user
 * touches outside it. Callers set the items and a click listener, then call a show method. Each
 * show method rebuilds the rows into a vertical LinearLayout content view, sizes the popup, and
 * then displays it. Tapping a row stores its index as selected, dismisses the popup and passes the
 * position to the listener, so that row shows the check mark the next time the menu opens.
 */
package com.lanvivo.filerec.ui.common.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvivo.filerec.ui.common.divider.CommonDivider1;

public final class CommonPopupMenu extends PopupWindow {
    private View anchorView;
    private Context context;
    private LayoutInflater inflater;
    private String[] items;
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * -1 means no row has been chosen yet, so no check mark is shown until the first tap.
     */
    private int selectedIndex = -1;
    /**
     * -1 makes each row as wide as the anchor view at build time.
     */
    private int itemWidth = -1;
    private boolean showSelection = true;

    public CommonPopupMenu(Context context) {
        super(context);
        // Focusable and outside-touchable together let a tap outside the popup dismiss it. Turning
        // clipping off lets the window extend past the screen edges.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setClippingEnabled(false);
        // A null context skips the background, and buildItems also returns early on it, so such a
        // menu never gets rows.
        if (context != null) {
            this.setBackgroundDrawable(context.getResources().getDrawable(
                    com.qihoo360.mobilesafe.res.R.drawable.common_popup_bg));
        }
        this.context = context;
        this.items = null;
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public final void setItems(String[] items) {
        this.items = items;
    }

    @Override
    public final void showAsDropDown(View anchor) {
        this.anchorView = anchor;
        buildItems();
        super.showAsDropDown(anchor);
    }

    @Override
    public final void showAsDropDown(View anchor, int xoff, int yoff) {
        this.anchorView = anchor;
        buildItems();
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public final void showAtLocation(View parent, int gravity, int x, int y) {
        // Clearing the anchor makes buildItems return early, so this keeps whatever rows and
        // height an earlier drop-down built, or shows nothing.
        this.anchorView = null;
        buildItems();
        super.showAtLocation(parent, gravity, x, y);
    }

    public final String getItem(int index) {
        // Negative or past-the-end indexes give null. Items must have been set, or reading
        // items.length throws NullPointerException.
        return index < items.length && index >= 0 ? items[index] : null;
    }

    private void buildItems() {
        // With no items, context or anchor, nothing is rebuilt and the previous content and size
        // stay as they were.
        if (items == null || items.length == 0 || context == null || anchorView == null) {
            return;
        }
        // The inflater is fetched on the first build and reused by later shows.
        if (inflater == null) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        LinearLayout container = null;
        View contentView = this.getContentView();
        // The first show creates and installs the container. Later shows reuse it, and
        // removeAllViews below clears the old rows so they are not added twice.
        if (contentView == null) {
            container = new LinearLayout(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(params);
            container.setOrientation(LinearLayout.VERTICAL);
            this.setContentView(container);
        } else {
            container = (LinearLayout) contentView;
        }
        container.removeAllViews();

        int verticalPadding = CommonUtils.dpToPx(context, 10f);
        int itemHeight = CommonUtils.dpToPx(context, 40f);
        int dividerHeight = (int) context.getResources().getDimension(
                com.qihoo360.mobilesafe.res.R.dimen.common_divider_height);
        // Height is summed by hand because setHeight needs a pixel value: 10dp of padding, plus
        // 40dp per row, plus one divider between each pair. For example, three items at density 2
        // give 20 + 3×80 + 2 divider heights.
        int height = 0;
        height += verticalPadding;
        // One LayoutParams object is shared by every row, so all rows get the same width and
        // height.
        ViewGroup.LayoutParams itemParams = new ViewGroup.LayoutParams(itemWidth == -1 ? anchorView.getWidth() : itemWidth, itemHeight);
        for (int i = 0; i < items.length; i++) {
            View item = inflater.inflate(
                    com.qihoo360.mobilesafe.res.R.layout.common_popup_menu_item, null);
            ((TextView) item.findViewById(
                    com.qihoo360.mobilesafe.res.R.id.popup_item_text))
                    .setText(items[i]);
            View checkedImage = item.findViewById(com.qihoo360.mobilesafe.res.R.id.popup_item_check);
            // Only the stored selected row shows its check mark, and only while showSelection is
            // true.
            checkedImage.setVisibility((showSelection && selectedIndex == i) ? View.VISIBLE : View.GONE);

            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View v) {
                    // The selection is stored before dismissing so the next build marks this row.
                    selectedIndex = position;
                    dismiss();
                    if (itemClickListener != null) {
                        // There is no AdapterView, so the parent argument is null and both
                        // position and id are the row index.
                        itemClickListener.onItemClick(null, v, position, position);
                    }
                }
            });
            container.addView(item, itemParams);
            // Dividers go only between rows, never after the last one, which keeps the height sum
            // above exact.
            if (i != (items.length - 1)) {
                container.addView(new CommonDivider1(context));
                height += dividerHeight;
            }
            height += itemHeight;
        }
        // Only the height is fixed; the width wraps the rows, which have the anchor's width.
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(height);
    }
}
