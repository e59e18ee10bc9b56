/*
 * Holds static SDK settings that callers read and overwrite directly, plus a channel ID looked up
 * through ChannelIdResolver.
 */
package com.lanvivo.mobilesafe.opti.config;

import android.content.Context;

import com.lanvivo.mobilesafe.channel.ChannelIdResolver;

public final class SdkConfig {
    public static boolean enabled        = false;
    public static String  targetPackage  = "com.lanvivo.filerec";
    public static String  appKey         = "YOUR_APP_KEY";
    public static boolean debugMode      = false;
    /**
     * A negative value makes the next getChannelId call ask ChannelIdResolver again.
     */
    private static int cachedChannelId = -1;
    public static int     versionCode    = 0;
    public static String  versionName    = "";

    public static int getChannelId(Context context) {
        if (cachedChannelId < 0) {
            cachedChannelId = ChannelIdResolver.getChannelId(context);
        }
        return cachedChannelId;
    }
}
