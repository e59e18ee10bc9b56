package com.qihoo360.mobilesafe.util;

import android.content.pm.PackageManager;

import com.lanvivo.mobilesafe.opti.util.NetworkUtils;

/**
 * Whether the app can run on this phone.
 */
public final class CompatibilityChecker {

    /**
     * False on a model NetworkUtils lists as blocked, or when the package manager does not know
     * the package.
     */
    public static boolean isPhoneCompatible(PackageManager pm, String packageName) {
        if (NetworkUtils.isBlockedDevice()) {
            return false;
        }
        try {
            return pm.getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
