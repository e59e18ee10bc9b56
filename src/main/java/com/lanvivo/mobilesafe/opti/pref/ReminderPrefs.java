/*
 * Static accessors for the reminder preference store. Each method calls ensureLoaded before
 * touching SharedPref, so no call ever runs with a null store name. Integer reads return 0 when
 * the key is missing.
 */
package com.lanvivo.mobilesafe.opti.pref;

import com.qihoo360.mobilesafe.share.SharedPref;

public final class ReminderPrefs {

    /**
     * Sets prefName on first use only; after that the initialized flag makes every later call skip
     * the assignment.
     */
    private static void ensureLoaded() {
        if (!initialized) {
            prefName = "pref_clean_reminder";
            initialized = true;
        }
    }

    public static int readInt(String key) {
        ensureLoaded();
        return SharedPref.getInt(key, 0, prefName);
    }

    public static void writeInt(String key, int value) {
        ensureLoaded();
        SharedPref.putInt(key, value, prefName);
    }

    public static boolean readBoolean(String key, boolean defValue) {
        ensureLoaded();
        return SharedPref.getBoolean(key, defValue, prefName);
    }

    public static void writeBoolean(String key, boolean value) {
        ensureLoaded();
        SharedPref.putBoolean(key, value, prefName);
    }

    private static String prefName = null;
    private static boolean initialized = false;
}
