package com.lanvivo.mobilesafe.opti.pref;

import com.qihoo360.mobilesafe.share.SharedPref;

public final class MainPrefs {

    public static void remove(String str) {
        SharedPref.remove(str, prefName);
    }

    /**
     * A missing key reads as -1. This differs from a stored 0, but not from a stored -1.
     */
    public static int getInt(String str) {
        return SharedPref.getInt(str, -1, prefName);
    }

    public static void putInt(String str, int i) {
        SharedPref.putInt(str, i, prefName);
    }

    public static long getLong(String str) {
        return SharedPref.getLong(str, prefName);
    }

    public static void putLong(String str, long j) {
        SharedPref.putLong(str, j, prefName);
    }

    public static boolean getBoolean(String str, boolean z) {
        return SharedPref.getBoolean(str, z, prefName);
    }

    public static void putBoolean(String str, boolean z) {
        SharedPref.putBoolean(str, z, prefName);
    }

    public static String getString(String str, String str2) {
        return SharedPref.getString(str, str2, prefName);
    }

    public static void putString(String str, String str2) {
        SharedPref.putString(str, str2, prefName);
    }

    /**
     * This field is public and not final. Assigning it sends every later read and write in this
     * class to another store.
     */
    public static String prefName = "pref_clean_main";
}
