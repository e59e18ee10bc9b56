/*
 * Image view that spins its drawable endlessly while it is visible, at one turn per second and
 * constant speed. Construction sets a default circle image when the layout gave none, builds the
 * rotation and starts it if the view is visible. Later visibility changes of the view itself start
 * or clear the spin.
 */
package com.lanvivo.filerec.ui.common.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.qihoo360.mobilesafe.res.Res;

public class CommonLoadingCircle extends ImageView {
    private RotateAnimation rotation;
    private int duration;

    public CommonLoadingCircle(Context context) {
        super(context);
        this.duration = 1000;
        this.init();
    }

    public CommonLoadingCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.duration = 1000;
        this.init();
    }

    private void init() {
        if (this.getDrawable() == null) {
            this.setImageResource(Res.drawable.common_loading_circle);
        }

        // One full turn about the view's center: 0.5 is half its width and height.
        this.rotation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        this.rotation.setFillEnabled(true);
        this.rotation.setFillAfter(true);
        this.rotation.setInterpolator(new LinearInterpolator());
        this.rotation.setDuration(this.duration);
        // The spin only stops through clearAnimation.
        this.rotation.setRepeatCount(Animation.INFINITE);
        if (this.getVisibility() == VISIBLE) {
            this.startSpin();
        }

    }

    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only changes to this view's own visibility matter, so an ancestor being hidden does not
        // stop the spin.
        if (this == changedView) {
            if (visibility == VISIBLE) {
                this.startSpin();
            } else {
                this.clearAnimation();
            }
        }

    }

    private void startSpin() {
        // Skips the restart while an animation is attached; clearAnimation detaches it, so the
        // next visible state starts a new spin.
        if (this.getAnimation() == null) {
            this.startAnimation(this.rotation);
        }

    }
}
