package com.qihoo360.mobilesafe.utils;

import android.content.Context;
import android.provider.Settings;

public final class DeviceUtils {

    /**
     * The device's ANDROID_ID; "" when it has none, never null.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }
}
