/*
 * Draws a stacked category bar from a layered background drawable: layer 0 is the track and each
 * higher layer is a ClipDrawable filled to a cumulative share of totalValue. At inflation the
 * background is moved into barDrawable and its clip layers are recorded as LayerState entries,
 * topmost first. Measuring clamps the drawable's intrinsic size to 24–48 pixels and adds padding.
 * Size changes fit its bounds to the padded area, and onDraw sets every clip level from a running
 * sum of currentValue before painting the drawable once.
 */
package com.lanvivo.mobilesafe.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvivo.filerec.R;

import java.util.ArrayList;

public class CommonCategoryBar extends ImageView {
    /**
     * Clamp range in pixels for the intrinsic size used by onMeasure; an intrinsic width of 100
     * measures as 48, one of 10 as 24.
     */
    private final int minWidth = 24;
    private final int maxWidth = 48;
    private final int minHeight = 24;
    private final int maxHeight = 48;

    private final int barOffset;
    private long totalValue;
    private ArrayList<LayerState> layers = new ArrayList();
    // The background, taken off the view at inflation so that only onDraw paints it.
    private LayerDrawable barDrawable;

    public CommonCategoryBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonCategoryBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources resources = context.getResources();
        this.barOffset = resources.getDimensionPixelOffset(R.dimen.category_bar_offset);
    }

    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;

        Drawable drawable = barDrawable;
        if (drawable != null) {
            width = Math.max(this.minWidth, Math.min(this.maxWidth, drawable.getIntrinsicWidth()));
            height = Math.max(this.minHeight, Math.min(this.maxHeight, drawable.getIntrinsicHeight()));
        }

        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int dw = w - getPaddingRight() - getPaddingLeft();
        int dh = h - getPaddingBottom() - getPaddingTop();
        if (barDrawable != null) {
            barDrawable.setBounds(0, 0, dw, dh);
        }
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        LayerDrawable background = (LayerDrawable) getBackground();
        barDrawable = background;
        setBackgroundDrawable(null);

        // Walks from the last layer down to index 1, so layers.get(0) is the topmost layer; index
        // 0 is never cast, while every other layer must be a ClipDrawable or the cast throws.
        for (int i = background.getNumberOfLayers() - 1; i > 0; i--) {
            LayerState state = new LayerState();
            state.clipDrawable = (ClipDrawable) background.getDrawable(i);
            this.layers.add(state);
        }
    }

    protected void onDraw(Canvas canvas) {
        LayerDrawable progressDrawable = barDrawable;
        if (progressDrawable != null) {
            int layerCount = layers.size();
            long sum = 0L;

            for (int i = 0; i < layerCount; i++) {
                LayerState state = layers.get(i);
                sum += state.currentValue;
                // Levels are cumulative: with totalValue 100 and currentValue 20 then 30, the top
                // clip gets level 2000 and the one beneath 5000, so the lower layer shows from 20%
                // to 50%; a totalValue of 0 or less zeroes every level.
                int level = this.totalValue <= 0L ? 0 : (int) (10000L * sum / totalValue);
                state.clipDrawable.setLevel(level);
            }

            canvas.save();
            // The drawable's bounds start at 0,0, so the canvas is shifted by the padding to put
            // it inside the area sized in onSizeChanged.
            canvas.translate(getPaddingLeft(), getPaddingTop());
            progressDrawable.draw(canvas);
            canvas.restore();
        }
    }

    final class LayerState {
        public ClipDrawable clipDrawable;
        public long finalValue;
        public long currentValue;

        LayerState() {
        }

        public final String toString() {
            return "currentValue=" + this.currentValue + ",finalValue=" + this.finalValue;
        }
    }
}
