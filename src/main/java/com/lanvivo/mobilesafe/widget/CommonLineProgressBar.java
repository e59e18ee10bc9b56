/*
 * Inflates a layout holding a progress bar and two text views, adds it at full width and
 * wrap-content height, and gives the bar a straight-line progress drawable. There is no fallback:
 * a drawable that fails to load throws out of the constructor.
 */
package com.lanvivo.mobilesafe.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvivo.filerec.R;

public class CommonLineProgressBar extends LinearLayout {
    protected Context context;      // Context
    protected ProgressBar progressBar; // 进度条
    protected TextView progressText;   // 进度文字
    protected TextView summaryText;    // 汇总文字

    public CommonLineProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Xml转View
        View view = LayoutInflater.from(context).inflate(R.layout.layout_progressbar_line, null);
        addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 进度条、进度文字、汇总文字
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        progressText = (TextView) view.findViewById(R.id.progress_text);
        summaryText = (TextView) view.findViewById(R.id.summary_text);

        // 直线样式
        Drawable drawable = getResources().getDrawable(R.drawable.progressbar_line_style);
        progressBar.setProgressDrawable(drawable);
    }
}
