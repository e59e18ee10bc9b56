/*
 * Shows primary and secondary progress as two image views inside this RelativeLayout, setting
 * their widths from the progress values. After inflation it takes the primary view from
 * android.R.id.progress and uses the android.R.id.secondaryProgress child, or creates one behind
 * the primary. If the secondary has no background, it gets a half-transparent copy of the
 * primary's. Every layout pass recomputes both widths from primaryProgress, secondaryProgress and
 * max.
 */
package com.lanvivo.mobilesafe.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class CommonFineProgressBar extends RelativeLayout {
    protected int max = 100;
    protected int primaryProgress = 0;
    protected int secondaryProgress = 0;
    protected ImageView primaryView = null;
    protected ImageView secondaryView = null;
    protected RelativeLayout.LayoutParams primaryParams;
    protected RelativeLayout.LayoutParams secondaryParams;

    protected RelativeLayout container = null;
    protected Animation.AnimationListener animationListener = null;
    protected Animation fadeAnimation = null;
    protected int scrollOffset = 0;

    protected Handler handler = new Handler();
    protected Thread updateThread = new Thread(new Runnable() {
        @Override
        public void run() {
            updateProgressWidths();
        }
    });

    public CommonFineProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        container = this;

        primaryView = (ImageView) findViewById(android.R.id.progress);
        primaryView.setVisibility(View.INVISIBLE);
        primaryParams = (RelativeLayout.LayoutParams) primaryView.getLayoutParams();

        secondaryView = (ImageView) findViewById(android.R.id.secondaryProgress);
        if (secondaryView == null) {
            secondaryView = new ImageView(getContext());
            // Built from the primary's params read as margin params, so it takes the same size and
            // margins; index 0 places it first in drawing order, under the primary.
            secondaryView.setLayoutParams(new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) primaryParams));
            addView(secondaryView, 0);
        }

        secondaryView.setVisibility(View.INVISIBLE);
        secondaryParams = (RelativeLayout.LayoutParams) secondaryView.getLayoutParams();

        if (secondaryView.getBackground() == null) {
            // 克隆
            Drawable secondaryProgress = primaryView.getBackground().getConstantState().newDrawable().mutate();
            secondaryProgress.setAlpha(125);
            secondaryView.setBackgroundDrawable(secondaryProgress);
        }

        fadeAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after the children are placed, using the container width just assigned; setting
        // layout params asks for another layout.
        updateProgressWidths();
    }

    private int progressWidth(View bar, int progress) {
        int barOuter = bar.getBackground().getIntrinsicWidth();
        int containerWidth = container.getWidth();
        // The background's intrinsic width is the floor and the rest is shared by progress/max:
        // intrinsic 20, container 220, progress 50 of 100 gives 20 + 200*50/100 = 120. Integer
        // division truncates, and a max of 0 throws.
        return barOuter + (containerWidth - barOuter) * progress / max;
    }

    protected final void updateProgressWidths() {
        primaryParams.width = progressWidth(primaryView, primaryProgress);
        primaryView.setLayoutParams(primaryParams);

        secondaryParams.width = progressWidth(secondaryView, secondaryProgress);
        secondaryView.setLayoutParams(secondaryParams);
    }
}
