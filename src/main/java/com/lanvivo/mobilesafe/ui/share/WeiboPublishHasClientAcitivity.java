/*
 * Shares text through the SDK object api instead of this app's own editor. onCreate reads the text
 * and hidden suffix, registers a broadcast receiver, and posts a ServiceChecker for 2 seconds
 * later. It then builds api with ShareManager's app key, calls api.c(), and queues message 1 for 1
 * second later. ActivityHandler turns that message into a request; when api.a() returns false it
 * falls back to ShareManager.openWeiboPublish and finishes. Intents reaching onNewIntent, or the
 * start intent on recreation, go to api.a with this as callback, and a(d) toasts the response code
 * and finishes.
 */
package com.lanvivo.mobilesafe.ui.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Toast;

import com.lanvivo.filerec.R;
import com.lanvivo.mobilesafe.ui.share.core.ShareSettings;
import com.lanvivo.mobilesafe.ui.share.impl.ShareManager;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.a.f;
import com.sina.weibo.sdk.api.a.g;
import com.sina.weibo.sdk.api.a.h;
import com.sina.weibo.sdk.api.a.j;
import com.sina.weibo.sdk.api.a.n;
import com.sina.weibo.sdk.api.b;

import java.lang.ref.WeakReference;

public class WeiboPublishHasClientAcitivity extends Activity implements f.a_2 {

    /**
     * Assigned in onCreate only when a start intent exists; message 1 is queued after that, so the
     * handler always sees it set.
     */
    private g api = null;
    private String shareText;
    private String hiddenText;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if ((intent != null) && ("com.qihoo360.action.WEIBO_TRANSLUCENT_FINISH".equals(intent.getAction()))) {

            }
        }
    };
    private final Handler handler = new ActivityHandler(this);


    private static final class ActivityHandler extends Handler {
        /**
         * Weak, so a delayed message does not keep a destroyed activity alive; a cleared reference
         * drops the message.
         */
        private final WeakReference<WeiboPublishHasClientAcitivity> activityRef;

        ActivityHandler(WeiboPublishHasClientAcitivity activity) {
            activityRef = new WeakReference<WeiboPublishHasClientAcitivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            WeiboPublishHasClientAcitivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1: {
                        // String concatenation turns a missing extra into the text "null".
                        String text = activity.shareText + " " + activity.hiddenText;
                        if (activity.api.a()) {
                            // The request type is chosen by comparing api.b() with 10351; both
                            // kinds wrap the same TextObject.
                            if (activity.api.b() >= 10351) {
                                b multiMessage = new b();
                                multiMessage.a = createTextObject(text);

                                j multiRequest = new j();
                                // Each request is tagged with the current time in milliseconds as
                                // a string.
                                multiRequest.a = String.valueOf(System.currentTimeMillis());
                                multiRequest.b = multiMessage;
                                activity.api.a(multiRequest);
                            } else {
                                com.sina.weibo.sdk.api.a_2 singleMessage = new com.sina.weibo.sdk.api.a_2();
                                singleMessage.a = createTextObject(text);

                                h singleRequest = new h();
                                singleRequest.a = String.valueOf(System.currentTimeMillis());
                                singleRequest.b = singleMessage;
                                activity.api.a(singleRequest);

                            }

                        } else {
                            // Falls back to ShareManager.openWeiboPublish with the raw text and
                            // suffix, then finishes this screen.
                            Toast.makeText(activity, R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_SHORT).show();
                            ShareSettings.getInstance().getShareManager();
                            ShareManager.openWeiboPublish(activity, activity.shareText, 
                                    activity.hiddenText);
                            activity.finish();
                        }
                    }
                    break;
                }
            }

        }

    }

    @Override
    public final void a(com.sina.weibo.sdk.api.a.d response) {
        // Codes 0, 1 and 2 each show their own toast, and code 2 appends response.c. Other codes
        // show nothing.
        switch (response.b) {
            case 0:
                Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this, getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + response.c, Toast.LENGTH_SHORT).show();
                break;
        }
        // Finishes after every response, whatever the code.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent startIntent = this.getIntent();
        if (startIntent == null) {
            finish();
        } else {

            if (startIntent != null) {
                shareText = startIntent.getStringExtra("key_text");
                hiddenText = startIntent.getStringExtra("key_hiden");
            }

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.qihoo360.action.WEIBO_TRANSLUCENT_FINISH");
            // Removed again in onDestroy.
            registerReceiver(receiver, filter);
            // This uses a separate Handler, so removeMessages in onDestroy does not cancel it.
            new Handler().postDelayed(new ServiceChecker(this), 2000L);
            api = n.a(this, ShareManager.getWeiboAppKey());
            api.c();
            // On recreation the current intent goes to api.a, the same call onNewIntent makes.
            if (savedInstanceState != null) {
                api.a(getIntent(), this);
            }

            // onDestroy removes this message if it is still pending.
            handler.sendEmptyMessageDelayed(1, 1000L);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.a(intent, this);
    }


    private static TextObject createTextObject(String text) {
        TextObject textObject = new TextObject();
        // The text is stored in TextObject's g field.
        textObject.g = text;
        return textObject;
    }

    @Override
    protected void onDestroy() {
        handler.removeMessages(1);
        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver was never
            // registered, as when onCreate finished early without a start intent; the catch
            // absorbs it.
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back finishes directly, without the default handling.
        finish();
    }
}
