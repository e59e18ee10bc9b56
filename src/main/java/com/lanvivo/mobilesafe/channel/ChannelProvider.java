/*
 * Determines the app's channel string once per process and caches it in a static field, falling
 * back to the literal "default". The fast path in getChannel reads the field without locking.
 * loadChannel repeats the check under the lock, so concurrent first calls do the lookup only once.
 */
package com.lanvivo.mobilesafe.channel;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.channel.Reader;

public class ChannelProvider {
    private static final String TAG = ChannelProvider.class.getSimpleName();

    private static Object   lock    = new Object();
    private static String   channel = null;
    
    public static String getChannel(Context context) {
        if (channel != null) {
            return channel;
        }
        
        return loadChannel(context);
    }

    private static String loadChannel(Context context) {
        synchronized (lock) {
            if (!TextUtils.isEmpty(channel)) {
                return channel;
            }
            
            // A channel saved by an earlier run in the "sdk_apk_info" preferences is reused before
            // the APK itself is read.
            String result = context.getSharedPreferences("sdk_apk_info", Context.MODE_PRIVATE).getString("sdk_apk_channel", null);
            if (TextUtils.isEmpty(result)) {
                String basePath = context.getApplicationInfo().sourceDir;
                if (!TextUtils.isEmpty(basePath)) {
                    result = Reader.loadChannel(basePath);
                    if (!TextUtils.isEmpty(result)) {
                        // An "err" prefix longer than three characters is rewritten, e.g. "err5"
                        // becomes "qch_default5". That rewritten value is saved, so it maps to
                        // "default" below both now and on later runs.
                        if (result.startsWith("err") && result.length() > 3) {
                            result = "qch_default" + result.substring(3);
                        }
                        if (!TextUtils.isEmpty(result)) {
                            context.getSharedPreferences("sdk_apk_info", Context.MODE_PRIVATE).edit().putString("sdk_apk_channel", result).commit();
                        }
                    }
                }
            }
            // Empty results and every "qch_default" value collapse to "default", which
            // ChannelIdResolver treats as carrying no ID.
            if (TextUtils.isEmpty(result) || result.startsWith("qch_default")) {
                channel  = "default";
            } else {
                channel = result;
            }
        }
        
        return channel;
    }
}
