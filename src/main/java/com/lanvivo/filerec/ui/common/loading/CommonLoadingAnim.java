/*
 * Loading indicator that shows a rotating icon, a title and a trail of dots. The title comes from
 * the layout's text attribute, or from a default string when that is empty. While the window is
 * visible, the icon spins and a handler re-posts message 1 to itself every 300 ms, with arg1
 * counting ticks to grow the dots. When the window hides, the animation is cleared and pending
 * messages are removed, which ends the chain.
 */
package com.lanvivo.filerec.ui.common.loading;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvivo.filerec.R;
import com.lanvivo.filerec.ui.common.other.CommonUtils;
import com.qihoo360.mobilesafe.res.Res;

import java.lang.ref.WeakReference;

public class CommonLoadingAnim extends LinearLayout {
    /**
     * Drives the dot animation and holds the view only weakly, so queued messages do not keep it
     * alive.
     */
    private Handler handler;
    private ImageView loadingIcon;
    private TextView titleView;
    private TextView dotsView;
    private Context context;
    private String text;

    public CommonLoadingAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.handler = new CommonLoadingAnim.LoadingHandler(this);
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER);
        this.context = context;
        this.text = CommonUtils.getTextAttribute(this.context, attrs);
        inflate(this.context, Res.layout.common_loading_anim, this);
        this.loadingIcon = (ImageView)this.findViewById(Res.id.loading_anim_icon);
        this.titleView = (TextView)this.findViewById(Res.id.loading_anim_text);
        this.dotsView = (TextView)this.findViewById(Res.id.loading_anim_dots);

        if (TextUtils.isEmpty(this.text)) {
            this.titleView.setText(Res.string.common_loading_text);
        } else {
            this.titleView.setText(this.text);
        }
    }

    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (visibility == VISIBLE) {
            this.loadingIcon.startAnimation(AnimationUtils.loadAnimation(this.context, Res.anim.common_loading_rotate));
            // Starts the dot chain at tick 0, which shows a single dot.
            this.handler.sendMessage(this.handler.obtainMessage(1, 0, 0));
        } else {
            this.loadingIcon.clearAnimation();
            // Each tick posts the next one, so removing the queued message stops the cycle.
            this.handler.removeMessages(1);
        }

    }

    public final void showLoading() {
        this.titleView.setText(R.string.loading);
    }

    private static final class LoadingHandler extends Handler {
        private final WeakReference<CommonLoadingAnim> ownerRef;

        LoadingHandler(CommonLoadingAnim owner) {
            this.ownerRef = new WeakReference(owner);
        }

        public final void handleMessage(Message msg) {
            CommonLoadingAnim owner = this.ownerRef.get();
            // If the view has been collected, the message is ignored and the chain ends.
            if (owner != null) {
                StringBuilder builder;
                int i;
                switch (msg.what) {
                    case 1:
                        // Cycle through one to three dots every 300 ms
                        i = msg.arg1 % 3;
                        // Example: arg1 4 gives i = 1, so the text is two dots; arg1 5 gives three
                        // dots, and arg1 6 wraps back to one.
                        builder = new StringBuilder();
                        builder.append(".");

                        for (int j = 0; j < i; ++j) {
                            builder.append(".");
                        }

                        owner.dotsView.setText(builder);
                        owner.handler.sendMessageDelayed(owner.handler.obtainMessage(1, msg.arg1 + 1, 0), 300L);
                    default:
                        super.handleMessage(msg);
                }
            }

        }
    }
}
