/*
 * Shows the image's bitmap only inside a pie slice that grows clockwise from the top as progress
 * goes from 0 to 100. onDraw paints the slice into an offscreen layer, then draws the bitmap over
 * it with SRC_IN, so the image keeps only the slice's pixels. setProgress clamps the value and
 * invalidates. The two nested Animation subclasses interpolate between their from and to values,
 * passing each change to setProgress or to textView as a percentage. In the layout editor only
 * plain ImageView drawing runs.
 */
package com.lanvivo.mobilesafe.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

public class CommonPieProgressBar extends ImageView {
    private int progress = 0; // 进度
    private Paint paint; // 画笔
    private PorterDuffXfermode xfermode; // 图形合成模式
    private RectF bounds; // 边界
    private Bitmap bitmap; // 图片
    private ProgressAnimation progressAnimation; // 进度条动画
    private TextAnimation textAnimation; // 文字动画
    private TextView textView = null; // 文字控件

    public CommonPieProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            // 图形合成模式
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL); // 填充
            paint.setColor(0xffff0000); // 红色
            paint.setXfermode(xfermode);

            bounds = new RectF();
            bounds.left = 0;
            bounds.top = 0;

            loadBitmap();

            progressAnimation = new ProgressAnimation();
            textAnimation = new TextAnimation();
        }
    }

    // 设置进度
    public final void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }

        this.progress = progress;
        this.invalidate(); // 刷新View组件
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.isInEditMode()) { // 编辑模式只需简单处理
            super.onDraw(canvas);
            return;
        }

        // The separate layer gives SRC_IN a destination holding only the arc, not whatever the
        // parent already drew under this view.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        bounds.right = getWidth();
        bounds.bottom = getHeight();

        // 画圆形
        paint.setXfermode(null);
        // Integer sweep: progress 25 gives 90 degrees from -90 (the top), and 100 gives a full
        // circle.
        canvas.drawArc(bounds, -90, progress * 360 / 100, true, paint);

        // 画背景图
        paint.setXfermode(xfermode);
        // Retried on each draw while bitmap is null; once a bitmap is cached it is reused even if
        // the image is replaced later.
        loadBitmap();
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, bounds, paint);
        }

        canvas.restoreToCount(count);
    }

    // 加载图片
    private void loadBitmap() {
        if (bitmap == null) {
            try {
                // No drawable, or one that is not a BitmapDrawable, makes this throw and leaves
                // bitmap null, so onDraw shows the plain red slice.
                BitmapDrawable drawable = (BitmapDrawable) getDrawable();
                bitmap = drawable.getBitmap();
            } catch (Exception e) {
                bitmap = null;
            }
        }
    }

    // 进度条动画
    public final class ProgressAnimation extends Animation {
        private int fromValue = 0;
        private int toValue = 0;
        private int currentValue = 0;

        @Override
        protected final void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // From 0 to 80 at interpolatedTime 0.5 gives 40; setProgress runs only when the
            // truncated value changes, which avoids repeated invalidates for the same value.
            int tempValue = (int) (fromValue + (toValue - fromValue) * interpolatedTime);
            if (currentValue != tempValue) {
                currentValue = tempValue;
                setProgress(currentValue);
            }
        }
    }

    // 文字动画
    public final class TextAnimation extends Animation {
        private int fromValue = 0;
        private int toValue = 0;
        private int lastValue = 0;

        @Override
        protected final void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Same interpolation as ProgressAnimation, but it writes text such as "40%" instead;
            // nothing is written while textView is null.
            int tempValue = (int) (fromValue + (toValue - fromValue) * interpolatedTime);

            // 数值发生了变化
            if (lastValue != tempValue) {
                lastValue = tempValue;
                if (textView != null) {
                    textView.setText(tempValue + "%");
                }
            }
        }
    }
}
