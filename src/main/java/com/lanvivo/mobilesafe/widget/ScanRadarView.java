/*
 * Hosts a single radar image in a RelativeLayout. The image is shown while the view is attached,
 * and on detach it is hidden with its animation cleared.
 */
package com.lanvivo.mobilesafe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvivo.filerec.R;

/**
 * 自定义View组件：雷达扫描
 */

public class ScanRadarView extends RelativeLayout {
    private final Context context;
    private ImageView radarImage;

    public ScanRadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // 创建雷达图片，添加到布局中
        if (getChildCount() > 0)
            removeAllViews();
        radarImage = new ImageView(this.context);
        radarImage.setImageResource(R.drawable.scan_radar_item);
        addView(radarImage);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        radarImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        radarImage.setVisibility(View.GONE); // View显示或隐藏，GONE表示不可见；不占用View位置
        // Clears any animation set on the image so it does not keep running while detached.
        radarImage.clearAnimation();
    }
}
