/*
 * Entry point for Weibo and Weixin sharing; ShareSettings keeps one instance. On the Weibo path,
 * shareOrLogin starts WeiboTranslucentActivity, which calls weiboSsoAuth. Its listener stores the
 * encrypted token and a login flag, opens WeiboPublishActivity and broadcasts the finish action
 * that closes the translucent activity. Once the flag is set, shareOrLogin opens the publish
 * screen directly. weiboClient is the only state set after construction: weiboSsoAuth creates it
 * and onWeiboActivityResult forwards results to it. On the Weixin path, shareWeixin builds a web
 * page message with a compressed icon and passes it to wxApi.
 */
package com.lanvivo.mobilesafe.ui.share.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lanvivo.filerec.R;
import com.lanvivo.filerec.ui.common.dialog.CommonDialog;
import com.lanvivo.mobilesafe.opti.util.NetworkUtils;
import com.lanvivo.mobilesafe.opti.util.ToastUtils;
import com.lanvivo.mobilesafe.ui.share.WeiboPublishActivity;
import com.lanvivo.mobilesafe.ui.share.WeiboTranslucentActivity;
import com.lanvivo.mobilesafe.ui.share.core.PrefStore;
import com.lanvivo.mobilesafe.ui.share.core.ShareSettings;
import com.lanvivo.mobilesafe.ui.share.core.WeiboTokenFactory;
import com.lanvivo.mobilesafe.ui.share.weibo.api.FriendshipCreateApi;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.d;

import java.io.ByteArrayOutputStream;

public final class ShareManager {
	
    /**
     * Stays null until weiboSsoAuth builds it, and each later call replaces it.
     */
    private com.sina.weibo.sdk.a.a.a_2 weiboClient;
    private final com.tencent.mm.sdk.openapi.b wxApi;
    private final Context context;
    private final String tag = "WeiboUtil";

    /**
     * Handles the outcome of one authorization and carries the texts on to the publish screen;
     * weiboSsoAuth sets hiddenText after construction.
     */
    private final class WeiboAuthListener implements com.sina.weibo.sdk.a.c {

    	String shareText;
    	String hiddenText;
    	
    	public WeiboAuthListener(String shareText){
    		this.shareText = shareText;
    	}
    	
        @Override
        public final void a(Bundle values) {
        	
            com.sina.weibo.sdk.a.a_2 accessToken = com.sina.weibo.sdk.a.a_2.a(values);
            
            // When the token's a() returns true, uid and access_token are encrypted before saving
            // and expires_in is kept as a long; WeiboTokenFactory reads them back the same way.
            if (accessToken.a()) {
                if (context != null && accessToken != null) {
                    PrefStore store = ShareSettings.newPrefStore();
                    store.putString("uid", store.encrypt(accessToken.b()));
                    store.putString("access_token", store.encrypt(accessToken.c()));
                    store.putLong("expires_in", accessToken.d());
                }
                
                Toast.makeText(context, 
                        R.string.weibosdk_demo_toast_auth_success, Toast.LENGTH_SHORT).show();

                // 记录已经登录
                PrefStore store = ShareSettings.newPrefStore();
                // With weibo_login set, later shareOrLogin calls skip authorization and open the
                // publish screen.
                store.putBoolean("weibo_login", true);
                openWeiboPublish(context, shareText, hiddenText);
                
            } else {
                // The failure toast adds the bundle's code value on a new line when that value is
                // present.
                String code = values.getString("code");
                String message = context.getString(R.string.weibosdk_demo_toast_auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
            
            // Sent on both branches, so WeiboTranslucentActivity closes after success or failure.
            notifyWeiboFinish(context);
        }

        @Override
        public final void a() {
        	
            notifyWeiboFinish(context);
            
            Toast.makeText(context, 
                    R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
        }

        @Override
        public final void a(com.sina.weibo.sdk.b.c e) {
        	
            notifyWeiboFinish(context);
            
            Toast.makeText(context, 
                    "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Sets weibo_follow to true when given a JSON string and to false when given an SDK exception.
     */
    private final class FollowCallback implements com.sina.weibo.sdk.net.c {

        @Override
        public final void a(String jsonStr) {
        	// 微博关注成功，标记已经关注了
        	PrefStore store = ShareSettings.newPrefStore();
            store.putBoolean("weibo_follow", true);
        }

        @Override
        public final void a(com.sina.weibo.sdk.b.c e) {
        	// 微博关注失败，标记未关注
        	PrefStore store = ShareSettings.newPrefStore();
            store.putBoolean("weibo_follow", false);
        }
    }
    
    public ShareManager(Context ctx) {

        wxApi = d.a(ctx, "YOUR_WX_APP_ID");
        wxApi.a("YOUR_WX_APP_ID");

        // context is the one ShareSettings was built with; the auth listener uses it for toasts,
        // string lookups and the finish broadcast.
        context = ctx;
    }
    
    /**
     * Sends the action that WeiboTranslucentActivity's receiver listens for, which makes that
     * activity finish.
     */
    private static void notifyWeiboFinish(Context context) {
        
        Intent intent = new Intent("com.qihoo360.action.WEIBO_TRANSLUCENT_FINISH");
        context.sendBroadcast(intent);
    }

    public final static String getWeiboAppKey() {
        
        return ShareSettings.getInstance().getHost().decodeString("b265d5ddb22b3ecb8374206c7d5af42d", "YOUR_APP_KEY_SECRET");
    }
    
    /**
     * Returns 402 once the follow request has been handed to FriendshipCreateApi; its outcome
     * arrives later in FollowCallback. After any exception, weibo_follow is set to false and the
     * method returns -1.
     */
    public final int followWeibo(Context context) {
        
        try {
            final com.sina.weibo.sdk.a.a_2 accessToken = WeiboTokenFactory.buildAccessToken(context);
            
            FriendshipCreateApi friendsApi = new FriendshipCreateApi(accessToken);
            friendsApi.createFriendship(this.context.getString(R.string.app_label), new FollowCallback());
            
            return 402;
            
        } catch (com.sina.weibo.sdk.b.c e) {
            
            PrefStore store = ShareSettings.newPrefStore();
            store.putBoolean("weibo_follow", false);
            
        } catch (Exception e) {
            
            PrefStore store = ShareSettings.newPrefStore();
            store.putBoolean("weibo_follow", false);
        }
        
        return -1;
    }
    
    /**
     * Without a network, only a toast is shown. If the weibo_login flag is stored, the publish
     * screen opens at once; otherwise WeiboTranslucentActivity starts with both texts as extras.
     * NEW_TASK is needed because ctx may be an application context, which is what ShareDialogs
     * passes.
     */
    public static void shareOrLogin(final Context ctx, String shareText, String hidenText){
    	
    	if(!NetworkUtils.isNetworkAvailable(ctx)){
    		
    		ToastUtils.showToast(ctx, R.string.err_no_network);
    	
    	} else {
    		
    		if (ShareSettings.newPrefStore().getBoolean("weibo_login")) {
    		    
			    openWeiboPublish(ctx, shareText, hidenText);
			    
			} else {
			    
			    Intent loginIntent = new Intent(ctx, WeiboTranslucentActivity.class);
			    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    loginIntent.putExtra("key_text", shareText);
			    loginIntent.putExtra("key_hiden", hidenText);
			    
			    ctx.startActivity(loginIntent);
			}
    	}
    }
    
    /**
     * From an Activity, the publish screen starts for a result with request code 10001; from any
     * other context, it starts in a new task.
     */
    public static void openWeiboPublish(Context ctx, String shareText, String hidenText){
    	
    	Intent publishIntent = new Intent(ctx, WeiboPublishActivity.class);
    	publishIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	publishIntent.putExtra("key_text", shareText);
    	publishIntent.putExtra("key_hiden", hidenText);
    	
    	if(ctx instanceof Activity) {
    	    
    	    ((Activity) ctx).startActivityForResult(publishIntent, 10001);
    	
    	} else {
    	    
    	    ctx.startActivity(publishIntent);
    	}
    }
    
    public final void weiboSsoAuth(Context context, String shareText, String hidenText) {
        
        try {
            
            // The app key comes from getWeiboAppKey and is passed together with a fixed link and a
            // comma-separated list of permission names.
            com.sina.weibo.sdk.a.b authInfo = new com.sina.weibo.sdk.a.b(context, 
                    getWeiboAppKey(), "http://apps.example/cleaner", 
                    "email,direct_messages_read,direct_messages_write," + "follow_app_official_microblog,invitation_write");
            // context must be an Activity; any other type throws here, and the catch path runs
            // instead.
            weiboClient = new com.sina.weibo.sdk.a.a.a_2((Activity) context, authInfo);
            WeiboAuthListener weiboAuthListener = new WeiboAuthListener(shareText);
            weiboAuthListener.hiddenText = hidenText;
            weiboClient.a(weiboAuthListener);
            
        } catch (Exception e) { 
            
        	// 通知结束
        	notifyWeiboFinish(context);
        	// Because the finish broadcast goes out first, the translucent activity is already
        	// closing when the error toast appears.
        	ToastUtils.showToast(context, R.string.weibo_toast_sso_error);
        }
    }
    
    public final void onWeiboActivityResult(int requestCode, int resultCode, Intent data) {
    	
        // Results that arrive before weiboSsoAuth has built a client are dropped.
        if (weiboClient != null) {
           
            weiboClient.a(requestCode, resultCode, data);
        }
    }
    
    /**
     * The positive button opens wireless settings and closes the dialog; the negative button only
     * closes it. Any exception from show is dropped.
     */
    public final void showNetworkError(final Context context) {
    	
        final CommonDialog netErrorDialog = new CommonDialog(context, 
                R.string.security_dialog_neterror_title, R.string.err_no_network);
        netErrorDialog.showButtons();
        
        View.OnClickListener netDialogListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                
                if (v == netErrorDialog.getPositiveButton()) {
                    
                    NetworkUtils.openWirelessSettings(context);
                    ShareSettings.getInstance().getHost().dismissDialog(netErrorDialog);
                    
                } else if (v == netErrorDialog.getNegativeButton()) {
                    
                    ShareSettings.getInstance().getHost().dismissDialog(netErrorDialog);
                }
            }
        };
        netErrorDialog.setButtonOnClickListener(CommonDialog.BUTTON_POSITIVE, netDialogListener);
        netErrorDialog.setButtonOnClickListener(CommonDialog.BUTTON_NEGATIVE, netDialogListener);
        
        try {
        	
            netErrorDialog.show();
            
        } catch (Exception e) { }
    }
    
    /**
     * Compresses bitmap as JPEG, starting at quality 100 and stepping down by 10 until the output
     * fits in 30720 bytes. The quality check comes before each attempt, so the lowest quality
     * tried is 20, which makes at most nine attempts. The last output is returned even if it is
     * still too large. A null bitmap gives null, and a non-null bitmap is recycled, so the caller
     * must not use it afterwards.
     */
    private static byte[] compressThumb(Bitmap bitmap) {
        byte[] result = null;
        
        if (bitmap != null) {
            int quality = 100;
            while (result == null || result.length > 30 * 1024) {
                if(quality <= 10) {break;}
                // 先压缩大小
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                quality -= 10;
                result = baos.toByteArray();
                try {
                    baos.close();
                    baos = null;
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
            bitmap.recycle();
        }
        return result;
    }
    
    public final void shareWeixin(Context context, int wxShareType, String title, String desc){
    	if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.weibo_share_text);
        }
        if (TextUtils.isEmpty(desc)) {
            desc = context.getString(R.string.weibo_share_text);
        }
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
        // If either side is over 150 pixels, the icon is scaled to exactly 150 by 150, so a 300 by
        // 200 icon loses its aspect ratio.
        if (null != icon && (icon.getWidth() > 150 || icon.getHeight() > 150)) {
            icon = Bitmap.createScaledBitmap(icon, 150, 150, true);
        }
        String url = null;
        if (TextUtils.isEmpty(url)) {
            url = "http://cleaner.example";
        }
        WXWebpageObject wxWebObject = new WXWebpageObject();
        wxWebObject.webpageUrl = url;
        
        WXMediaMessage wxMsg = new WXMediaMessage(wxWebObject);
        wxMsg.title = title;
        wxMsg.description = desc;
        wxMsg.thumbData = compressThumb(icon);
        
        com.tencent.mm.sdk.openapi.c.a_2 req = new com.tencent.mm.sdk.openapi.c.a_2();
        // Adding the current time in milliseconds makes this string differ between calls.
        req.a = "weburl" + System.currentTimeMillis();
        req.b = wxMsg;
        // wxShareType 2 gives 1 here; every other value, such as 1 from the plain Weixin entry,
        // gives 0.
        req.c = wxShareType == 2 ? 1 : 0;
        wxApi.a(req);
    }
    
    public final boolean isWxAppInstalled() {
        
        // Returns true only when both wxApi.a() and wxApi.b() return true.
        return wxApi.a() && wxApi.b();
    }
    
    public final boolean isWxTimelineSupported(){
    	
    	// Returns true when wxApi.c() is at least the fixed threshold; otherwise ShareDialogs
    	// hides the friends entry.
    	return wxApi.c() >= 553779201;
    }
}
