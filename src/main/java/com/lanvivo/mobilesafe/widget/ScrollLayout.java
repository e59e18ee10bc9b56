/*
 * Lays its children side by side in one horizontal row and scrolls that row with a Scroller.
 * Measuring demands exact width and height and gives every child the full measure. Unless the last
 * layout happened during a move, it also jumps the scroll to currentScreen times the width. Layout
 * places visible children left to right, with the second child narrowed to the menu width. Every
 * touch reaching this view is consumed, and interception never takes events, only recording each
 * one's coordinates.
 */
package com.lanvivo.mobilesafe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.lanvivo.filerec.R;
import com.lanvivo.mobilesafe.ui.fragment.FinishCheck;

public class ScrollLayout extends ViewGroup {

    private final Scroller scroller;
    private final int startIndex = 0;
    private int currentScreen;
    /**
     * The default 136 is replaced in the constructor by the right_menu dimension in pixels.
     */
    private int menuWidth = 136;

    private FinishCheck scrollListener = null;
    private boolean needsReposition = true;

    private float lastTouchX; // 触摸坐标x
    private float lastTouchY; // 触摸坐标y

    private final int touchSlop;
    private boolean isMoving = false;

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.scroller = new Scroller(context);
        currentScreen = 0;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        menuWidth = getResources().getDimensionPixelOffset(R.dimen.right_menu);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offsetX = 0;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int width = child.getMeasuredWidth();
                // With a 720 px first child and menuWidth 136, children span 0–720 and 720–856;
                // GONE children take no space, but index 1 is counted by position, GONE ones
                // included.
                if (i == 1) {
                    width = menuWidth;
                }
                child.layout(offsetX, 0, offsetX + width, child.getMeasuredHeight());
                offsetX += width;
            }
        }

        // Lets the next measure snap back to currentScreen only when no move was in progress
        // during this layout.
        if (this.isMoving) {
            this.needsReposition = false;
        } else {
            this.needsReposition = true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
        }

        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
        }

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }

        if (needsReposition) {
            // currentScreen 0 scrolls to x 0, showing the first child at the left edge.
            scrollTo(currentScreen * width, 0);
        }
    }

    @Override
    public void computeScroll() {
        if (this.scroller.computeScrollOffset()) {
            // Each frame moves to the Scroller's position and posts another invalidate until
            // computeScrollOffset reports the scroll has finished.
            scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        this.lastTouchX = event.getX();
        this.lastTouchY = event.getY();
        return false;
    }
}
