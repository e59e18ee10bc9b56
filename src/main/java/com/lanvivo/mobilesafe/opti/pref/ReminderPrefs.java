package com.lanvivo.mobilesafe.opti.pref;

import com.qihoo360.mobilesafe.share.SharedPref;

public final class ReminderPrefs {

    /**
     * Sets the store name on first use; every accessor calls this first, so all reads and writes
     * go to pref_clean_reminder.
     */
    private static void ensureLoaded() {
        if (!initialized) {
            prefName = "pref_clean_reminder";
            initialized = true;
        }
    }

    public static int readInt(String str) {
        ensureLoaded();
        // A missing key reads as 0.
        return SharedPref.getInt(str, 0, prefName);
    }

    public static void writeInt(String str, int i) {
        ensureLoaded();
        SharedPref.putInt(str, i, prefName);
    }

    public static boolean readBoolean(String str, boolean z) {
        ensureLoaded();
        return SharedPref.getBoolean(str, z, prefName);
    }

    public static void writeBoolean(String str, boolean z) {
        ensureLoaded();
        SharedPref.putBoolean(str, z, prefName);
    }

    private static String prefName = null;
    private static boolean initialized = false;
}
