package com.qihoo360.mobilesafe.util;

import android.content.Context;

import com.qihoo360.mobilesafe.utils.ActivityHelper;

public final class DeviceUtils {

    /**
     * The machine id: the digest of the device id, as in the usage report.
     */
    public static String getMid(Context context) {
        return ActivityHelper.digest(com.qihoo360.mobilesafe.utils.DeviceUtils.getDeviceId(context));
    }
}
