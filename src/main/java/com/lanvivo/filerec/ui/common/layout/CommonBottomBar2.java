/*
 * Inflates the second bottom bar layout, with buttons, a check box, a title with an optional
 * subtitle, and a divider, and exposes them through getters. Unlike CommonBottomBar1 it changes no
 * button margins: drawableStateChanged and drawChild only pass through to LinearLayout. A touch
 * near a visible check box clicks it, and setEnabled carries the enabled state down to the
 * children.
 */
package com.lanvivo.filerec.ui.common.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivo.filerec.ui.common.checkbox.CommonCheckBox1;
import com.lanvivo.filerec.ui.common.other.CommonUtils;
import com.qihoo360.mobilesafe.res.CommonResources;

public class CommonBottomBar2 extends LinearLayout {

    private Button[] buttons;
    private CommonCheckBox1 checkBox;
    private int spacing;
    private boolean touchDisabled;

    public CommonBottomBar2(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonBottomBar2(final Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), CommonResources.layout.bottom_bar_2, this);
        Button button1 = (Button) findViewById(CommonResources.id.bottombar_button1);
        Button button2 = (Button) findViewById(CommonResources.id.bottombar_button2);
        Button button3 = (Button) findViewById(CommonResources.id.bottombar_button3);
        this.checkBox = (CommonCheckBox1) findViewById(CommonResources.id.bottombar_checkbox);
        buttons = new Button[] {button1, button2, button3};
        spacing = CommonUtils.dpToPx(getContext(), 8.0f);
    }

    /**
     * Looked up by id on each call; button2 is the secondary button and button1 the primary one.
     */
    public final Button getSecondaryButton() {
        return (Button) findViewById(CommonResources.id.bottombar_button2);
    }

    public final Button getPrimaryButton() {
        return (Button) findViewById(CommonResources.id.bottombar_button1);
    }

    /**
     * Returns the instance found once in init.
     */
    public final CommonCheckBox1 getCheckBox() {
        return this.checkBox;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }

    @Override
    protected boolean drawChild(final Canvas canvas, final View child, final long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        // Passes isEnabled() rather than the argument, so the children match the state the view
        // holds after super.
        CommonUtils.setChildrenEnabled(this, isEnabled());
    }

    // Touches in a wide area around the visible check box click it.
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // A check box that is INVISIBLE or GONE gets no extended area.
        if (this.checkBox.getVisibility() != View.VISIBLE) {
            return super.onTouchEvent(event);
        }
        if (touchDisabled) {
            return super.onTouchEvent(event);
        }
        // Same area as CommonBottomBar1: ten times dpToPx(10) beyond each edge of the visible
        // check box.
        int padding = 10 * CommonUtils.dpToPx(getContext(), 10.0f);
        float x = event.getX();
        float y = event.getY();
        // Example: with padding 300, a check box whose top is 20 and bottom is 80 takes touches
        // with y from -280 to 380, both ends excluded.
        if (x > checkBox.getLeft() - padding && x < checkBox.getRight() + padding && y > checkBox.getTop() - padding && y < checkBox.getBottom() + padding) {
            checkBox.performClick();
        }
        // Clicking the check box does not consume the event; the default handling still decides
        // the result.
        return super.onTouchEvent(event);
    }

    /**
     * A null or empty subTitle makes the subtitle GONE, which frees its space; any other value
     * shows it. The title is set on every call, whatever it holds.
     */
    public final void setTexts(String title, String subTitle) {
        TextView titleView = (TextView) findViewById(CommonResources.id.bottombar_title);
        TextView subTitleView = (TextView) findViewById(CommonResources.id.bottombar_subtitle);
        if (TextUtils.isEmpty(subTitle)) {
            subTitleView.setVisibility(GONE);
        } else {
            subTitleView.setVisibility(VISIBLE);
            subTitleView.setText(subTitle);
        }
        titleView.setText(title);
    }

    /**
     * Looked up by id on each call.
     */
    public final View getDivider() {
        return findViewById(CommonResources.id.bottombar_divider);
    }
}
