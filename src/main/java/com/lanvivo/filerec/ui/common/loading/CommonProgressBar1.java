/*
 * Progress bar that inflates its layout and looks up a dot image and a bar image, starting with
 * the bar hidden so only the dot shows. Both constructors set the same defaults, a maximum of 100
 * and progress 0, before init runs.
 */
package com.lanvivo.filerec.ui.common.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qihoo360.mobilesafe.res.Res;

public class CommonProgressBar1 extends LinearLayout {
    private int max;
    private int progress;
    private ImageView dotView;
    private ImageView barView;
    private Context context;

    public CommonProgressBar1(Context context) {
        super(context);
        this.max = 100;
        this.progress = 0;
        this.dotView = null;
        this.barView = null;
        this.context = context;
        this.init();
    }

    public CommonProgressBar1(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.max = 100;
        this.progress = 0;
        this.dotView = null;
        this.barView = null;
        this.context = context;
        this.init();
    }

    /**
     * init needs context to be assigned already, since it inflates with it.
     */
    private void init() {
        inflate(this.context, Res.layout.common_progress_bar1, this);
        this.barView = (ImageView)this.findViewById(Res.id.progress_bar);
        this.dotView = (ImageView)this.findViewById(Res.id.progress_dot);
        this.barView.setVisibility(GONE);
    }
}
