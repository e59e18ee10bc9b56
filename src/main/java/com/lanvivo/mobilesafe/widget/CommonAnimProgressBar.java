/*
 * Builds a compound progress widget by inflating a layout that holds a progress bar and two text
 * views, then tries to install an animated progress drawable on the bar. Whether that drawable
 * loaded is kept in animationEnabled. That flag gates both the looping frame animation started
 * half a second after the view is attached and the stop on detach. Both the start and stop paths
 * expect the progress drawable to be a LayerDrawable whose progress layer is an AnimationDrawable.
 */
package com.lanvivo.mobilesafe.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvivo.filerec.R;

public class CommonAnimProgressBar extends LinearLayout {
    protected Context context;      // Context
    protected ProgressBar progressBar; // 进度条
    protected TextView progressText;   // 进度文字
    protected TextView summaryText;    // 汇总文字
    /**
     * Set to false when loading the animated drawable throws, so the attach and detach hooks skip
     * casts that would then fail.
     */
    protected boolean animationEnabled = true; // 是否允许执行动画

    public CommonAnimProgressBar(Context context) {
        super(context);
        initLayout(context);
    }

    public CommonAnimProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    /**
     * 初始化布局
     */
    private void initLayout(Context context) {
        this.context = context;

        // Xml转View
        View view = LayoutInflater.from(context).inflate(R.layout.layout_progressbar_anim, null);
        addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 进度条、进度文字、汇总文字
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        progressText = (TextView) view.findViewById(R.id.progress_text);
        summaryText = (TextView) view.findViewById(R.id.summary_text);

        // 判断动画是否可用
        try {
            // Any exception here, such as a missing resource, leaves the bar with its default
            // drawable and turns animation off.
            Drawable drawable = getResources().getDrawable(R.drawable.progressbar_anim_style);
            progressBar.setProgressDrawable(drawable);
            animationEnabled = true;
        } catch (Exception e) {
            animationEnabled = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is read when the runnable runs 500 ms later, not when it is posted.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animationEnabled) {
                    startProgressAnim();
                }
            }
        }, 500);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animationEnabled) {
            // Stops the same AnimationDrawable that startProgressAnim started, so it does not keep
            // cycling frames after the view leaves the window.
            LayerDrawable layerDrawable = (LayerDrawable) progressBar.getProgressDrawable();
            Drawable drawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.stop();
        }
    }

    /**
     * 开启进度条动画
     */
    protected final void startProgressAnim() {
        LayerDrawable layerDrawable = (LayerDrawable) progressBar.getProgressDrawable();
        Drawable drawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
        AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
        // Not one-shot, so the frames loop until stop() is called on detach.
        animationDrawable.setOneShot(false);
        animationDrawable.start();
    }
}
