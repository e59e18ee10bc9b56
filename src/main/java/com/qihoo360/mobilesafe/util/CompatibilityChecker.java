package com.qihoo360.mobilesafe.util;

import android.content.pm.PackageManager;

/**
 * Whether the app can run on this phone.
 */
public final class CompatibilityChecker {

    /**
     * False when the package manager does not know the package.
     */
    public static boolean isPhoneCompatible(PackageManager pm, String packageName) {
        try {
            return pm.getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
