/*
 * Short-lived activity that runs Weibo SSO authorization through the shared ShareManager and
 * closes itself when told to. onCreate first registers a receiver for the finish action, which
 * ShareManager broadcasts when authorization ends, and then starts weiboSsoAuth with the text
 * extras. Results from the authorization screen arrive in onActivityResult and go to the same
 * manager. Two seconds after creation it also checks the running services and finishes if the
 * named remote SSO service is listed but not started.
 */
package com.lanvivo.mobilesafe.ui.share;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.lanvivo.mobilesafe.ui.share.core.ShareSettings;
import com.lanvivo.mobilesafe.ui.share.impl.ShareManager;

import java.util.Iterator;
import java.util.List;

public class WeiboTranslucentActivity extends Activity {
	/**
	 * Finishes this activity on the action sent by ShareManager.notifyWeiboFinish; other actions
	 * and null intents are ignored.
	 */
	private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null && action.equals("com.qihoo360.action.WEIBO_TRANSLUCENT_FINISH")) {
                    finish();
                }
            }
        }
    };

    /**
     *  Create Weibo translucent auth activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        // Without the launch intent there is nothing to authorize, and the receiver is not
        // registered on this path.
        if (intent == null) {
            finish();
        } else {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.qihoo360.action.WEIBO_TRANSLUCENT_FINISH");
            registerReceiver(finishReceiver, intentFilter);

            ShareManager manager = ShareSettings.getInstance().getShareManager();
            // These are the share text and hidden text that ShareManager.shareOrLogin puts under
            // key_text and key_hiden.
            String defaultContent = intent.getStringExtra("key_text");
            String loginToast = intent.getStringExtra("key_hiden");
            manager.weiboSsoAuth(this, defaultContent, loginToast);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {

                        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

                        // Looks at up to 100 running services. A matching service that is started
                        // is skipped, and the first match that is not started ends the scan and
                        // finishes the activity. Any exception during the check is dropped.
                        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(100);
                        Iterator<ActivityManager.RunningServiceInfo> serviceIterator = services.iterator();
                        while (serviceIterator.hasNext())
                        {
                            ActivityManager.RunningServiceInfo runningserviceInfo = serviceIterator.next();
                            if (runningserviceInfo.service.getClassName().toLowerCase().equals("com.sina.weibo.business.remotessoservice"))
                            {
                                if (runningserviceInfo.started)
                                    continue;
                                else
                                {
                                    if (!WeiboTranslucentActivity.this.isFinishing()) {finish();}
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) { }
                }
            }, 2000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try{
	        ShareManager manager = ShareSettings.getInstance().getShareManager();
	        // The manager only forwards the result if weiboSsoAuth has already built its client.
	        manager.onWeiboActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {}
    }

    @Override
    protected void onDestroy() {
    	try{
    		// Unregistering throws when the receiver was never registered, as on the null-intent
    		// path, so the exception is swallowed.
    		unregisterReceiver(finishReceiver);
    	} catch (Exception e) { }
    	
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
    
}
