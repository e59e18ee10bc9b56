/*
 * Inflates a bottom bar with three buttons, a check box and a label, and keeps the gaps between
 * the buttons in step with which of them are shown. updateMargins runs on each drawable-state
 * change and each child draw, so a change in a button's visibility gets the right margin at the
 * next draw without any other call. A touch inside a wide area around a visible check box clicks
 * it, and setEnabled carries the bar's enabled state down to its children.
 */
package com.lanvivo.filerec.ui.common.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivo.filerec.ui.common.checkbox.CommonCheckBox1;
import com.lanvivo.filerec.ui.common.other.CommonUtils;
import com.qihoo360.mobilesafe.res.CommonResources;

public class CommonBottomBar1 extends LinearLayout {

    private Button[] buttons;
    private CommonCheckBox1 checkBox;
    /**
     * Left margin for a button that has a shown button before it: the pixel value
     * CommonUtils.dpToPx returns for 8.
     */
    private int spacing;
    /**
     * When true, onTouchEvent leaves out the check box area and uses only the default handling.
     */
    private boolean touchDisabled;
    private TextView label;

    public CommonBottomBar1(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CommonBottomBar1(final Context context) {
        super(context);

        init();
    }

    private void init() {
        inflate(getContext(), CommonResources.layout.bottom_bar_1, this);
        Button button1 = (Button) findViewById(CommonResources.id.bottombar_button1);
        Button button2 = (Button) findViewById(CommonResources.id.bottombar_button2);
        Button button3 = (Button) findViewById(CommonResources.id.bottombar_button3);
        checkBox = (CommonCheckBox1) findViewById(CommonResources.id.bottombar_checkbox);
        // updateMargins reads this array in index order, so button1 is treated as first.
        buttons = new Button[] {button1, button2, button3};
        spacing = CommonUtils.dpToPx(getContext(), 8.0f);
        label = (TextView) findViewById(CommonResources.id.bottombar_label);
    }

    // A button with no shown button before it gets no left margin.
    private void updateMargins() {
        if (buttons == null || buttons.length <= 1) {
            return;
        }
        // buttons[0] keeps its own margin. INVISIBLE counts as shown because it keeps its space;
        // only GONE frees it. Example: [GONE, VISIBLE, VISIBLE] gives button2 a margin of 0 and
        // button3 the spacing.
        boolean shownBefore = buttons[0].getVisibility() != View.GONE;
        for (int i = 1; i < buttons.length; i++) {
            // Only VISIBLE buttons are changed; an INVISIBLE one keeps its old margin but still
            // counts as shown for the buttons after it.
            if (buttons[i].getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buttons[i].getLayoutParams();
                int oldMargin = params.leftMargin;
                if (!shownBefore) {
                    params.leftMargin = 0;
                } else {
                    params.leftMargin = spacing;
                }
                // Only a changed margin asks for a new layout; this runs on every draw.
                if (params.leftMargin != oldMargin) {
                    buttons[i].setLayoutParams(params);
                }
            }
            shownBefore |= buttons[i].getVisibility() != View.GONE;
        }
    }

    /**
     * Looked up by id on each call rather than read from buttons; button2 is the secondary and
     * button1 the primary.
     */
    public final Button getSecondaryButton() {
        return (Button) findViewById(CommonResources.id.bottombar_button2);
    }

    public final Button getPrimaryButton() {
        return (Button) findViewById(CommonResources.id.bottombar_button1);
    }

    @Override
    protected void drawableStateChanged() {
        updateMargins();
        super.drawableStateChanged();
    }

    @Override
    protected boolean drawChild(final Canvas canvas, final View child, final long drawingTime) {
        updateMargins();
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        // Passes isEnabled() rather than the argument, so the children follow the state the view
        // holds after super.
        CommonUtils.setChildrenEnabled(this, isEnabled());
    }

    // Touches in a wide area around the visible check box click it.
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Any state other than VISIBLE gets no extended area and goes straight to the default
        // handling.
        if (this.checkBox.getVisibility() != View.VISIBLE) {
            return super.onTouchEvent(event);
        }
        if (touchDisabled) {
            return super.onTouchEvent(event);
        }
        // Ten times dpToPx(10), added on every side of the check box bounds; edges themselves do
        // not count.
        int padding = 10 * CommonUtils.dpToPx(getContext(), 10.0f);
        float x = event.getX();
        float y = event.getY();
        // Example: if dpToPx(10) returned 30, padding is 300, and a check box spanning x 40 to 100
        // takes touches with x between -260 and 400, both ends excluded.
        if (x > checkBox.getLeft() - padding && x < checkBox.getRight() + padding && y > checkBox.getTop() - padding && y < checkBox.getBottom() + padding) {
            checkBox.performClick();
        }
        // The click does not consume the event; the default handling runs either way.
        return super.onTouchEvent(event);
    }

    public final TextView getLabel() {
        return label;
    }
}
