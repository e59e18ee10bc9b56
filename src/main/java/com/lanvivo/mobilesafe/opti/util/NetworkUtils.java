/*
 * Device helpers: they check whether a package is installed, open network settings with fallbacks,
 * report whether Wi-Fi or mobile data is usable, and format byte counts. The connectivity checks
 * swallow every exception and answer false. formatSize builds on formatSizeParts, which picks a
 * unit by threshold and a precision by magnitude.
 */
package com.lanvivo.mobilesafe.opti.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.qihoo360.mobilesafe.utils.ActivityHelper;
import com.qihoo360.mobilesafe.utils.SettingsHelper;

import java.text.NumberFormat;

public final class NetworkUtils {
	
	private static String[] blockedModels = {"Haier HW-W910"};
	private static Toast toast = null;
    private static int toastShownCount = 0;
    private static int toastDuration = 0;
    private static int toastFlag = 0;
    
    public static boolean isBlockedDevice() {
        return false;
    }
    
    /**
     * Asks PackageManager for the package info with no flags. A NameNotFoundException leaves pi
     * null, so an unknown package and a null PackageManager both give false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean isInstalled = false;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            PackageInfo pi = null;
            try {
                pi = pm.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException ex) { }
            if (pi != null) {
                isInstalled = true;
            }
        }
        return isInstalled;
    }
    
    /**
     * Tries the wireless settings screen first and then the general settings screen. Only when
     * both launches throw does it fall back to SettingsHelper.onSettingsUnavailable.
     */
    public static void openWirelessSettings(Context context) {
        try {
            Intent wirelessIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            context.startActivity(wirelessIntent);
        } catch (Exception e) {
            try {
                Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                context.startActivity(settingsIntent);
            } catch (Exception e1) {
                SettingsHelper.onSettingsUnavailable(context);
            }

        }
    }
    
    /**
     * Wi-Fi is checked first, so isMobileDataOn, and its ActivityHelper.onMobileDataOff call, run
     * only when Wi-Fi is not connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        return isWifiConnected(context) || isMobileDataOn(context);
    }

    public static boolean isWifiConnected(Context context) {
        boolean connected = false;

        try {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Any failure counts as not connected.
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            connected = info != null?info.isConnected():false;
        } catch (Exception e) {
            ;
        }

        return connected;
    }

    private static boolean isMobileDataOn(Context context) {
        boolean available = false;

        try {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // Every state but DATA_DISCONNECTED, including connecting and suspended, counts as
            // available. A failure counts as unavailable.
            if(tm.getDataState() == TelephonyManager.DATA_DISCONNECTED) {
                ActivityHelper.onMobileDataOff();
            } else {
                available = true;
            }
        } catch (Exception e) {
            ;
        }

        return available;
    }
    
    /**
     * Returns {number, unit}. Each unit starts at 1000 of the smaller unit but divides by a power
     * of 1024, so a size of 1000 gives "0.98" KB. Within a unit, values of 100 or more get no
     * decimals, values from 10 get one, and values below 10 get two. Comparisons and division run
     * in float, and NumberFormat applies the default locale's separators.
     */
    public static String[] formatSizeParts(long size) {
        String[] ret = new String[2];
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(0);
        nf.setMinimumFractionDigits(0);
        if(size >= 1048576000.0F) {
            ret[1] = "GB";
            // Sizes above roughly 999 GiB are capped at "999" instead of being formatted.
            if(size > 1.0726681E12F) {
                ret[0] = "999";
            } else if(size >= 1.0737418E11F) {
                nf.setMaximumFractionDigits(0);
                nf.setMinimumFractionDigits(0);
                ret[0] = nf.format(size / 1.0737418E9F);
            } else if(size >= 1.0737418E10F) {
                nf.setMaximumFractionDigits(1);
                nf.setMinimumFractionDigits(1);
                ret[0] = nf.format(size / 1.0737418E9F);
            } else {
                // Example: 2147483648 bytes is below 1.0737418E10, so it lands here with two
                // decimals: 2147483648 / 1073741824 gives "2.00", unit "GB".
                nf.setMaximumFractionDigits(2);
                nf.setMinimumFractionDigits(2);
                ret[0] = nf.format(size / 1.0737418E9F);
            }
        } else if(size >= 1024000.0F) {
            ret[1] = "MB";
            if(size >= 1.048576E8F) {
                nf.setMaximumFractionDigits(0);
                nf.setMinimumFractionDigits(0);
                ret[0] = nf.format(size / 1048576.0F);
            } else if(size >= 1.048576E7F) {
                nf.setMaximumFractionDigits(1);
                nf.setMinimumFractionDigits(1);
                ret[0] = nf.format(size / 1048576.0F);
            } else {
                nf.setMaximumFractionDigits(2);
                nf.setMinimumFractionDigits(2);
                ret[0] = nf.format(size / 1048576.0F);
            }
        } else if(size >= 1000L) {
            ret[1] = "KB";
            if(size >= 102400.0F) {
                nf.setMaximumFractionDigits(0);
                nf.setMinimumFractionDigits(0);
                ret[0] = nf.format(size / 1024.0F);
            } else if(size >= 10240.0F) {
                nf.setMaximumFractionDigits(1);
                nf.setMinimumFractionDigits(1);
                ret[0] = nf.format(size / 1024.0F);
            } else {
                nf.setMaximumFractionDigits(2);
                nf.setMinimumFractionDigits(2);
                ret[0] = nf.format(size / 1024.0F);
            }
        } else {
            // Negative sizes are clamped so that they print as "0" B.
            if(size < 0L) {
                size = 0L;
            }

            ret[1] = "B";
            ret[0] = String.valueOf(size);
        }

        return ret;
    }

    /**
     * Joins the number and the unit with no space; for example, 5242880 becomes "5.00MB".
     */
    public static String formatSize(long size) {
        String[] s = formatSizeParts(size);
        return s[0] + s[1];
    }

}
