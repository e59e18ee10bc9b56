/*
 * Static wrapper over SharedPref that sends every typed read and write to the store named by
 * prefName. getInt returns -1 when a key is absent. getLong passes no default. Boolean and string
 * reads return the default the caller gives.
 */
package com.lanvivo.mobilesafe.opti.pref;

import com.qihoo360.mobilesafe.share.SharedPref;

public final class MainPrefs {

    public static void remove(String key) {
        SharedPref.remove(key, prefName);
    }

    public static int getInt(String key) {
        return SharedPref.getInt(key, -1, prefName);
    }

    public static void putInt(String key, int value) {
        SharedPref.putInt(key, value, prefName);
    }

    public static long getLong(String key) {
        return SharedPref.getLong(key, prefName);
    }

    public static void putLong(String key, long value) {
        SharedPref.putLong(key, value, prefName);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return SharedPref.getBoolean(key, defValue, prefName);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPref.putBoolean(key, value, prefName);
    }

    public static String getString(String key, String defValue) {
        return SharedPref.getString(key, defValue, prefName);
    }

    public static void putString(String key, String value) {
        SharedPref.putString(key, value, prefName);
    }

    /**
     * Public and not final, so assigning it redirects every later call of this class to a
     * different store.
     */
    public static String prefName = "pref_clean_main";
}
