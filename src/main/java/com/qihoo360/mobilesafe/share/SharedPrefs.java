/*
 * Fixes SharedPref's file name to the package's default store, rebuilding the name from
 * IpcPref.context on every call. A missing key reads as null for strings and false for booleans.
 */
package com.qihoo360.mobilesafe.share;

/**
 * The app's default store (the file PreferenceManager names "<package>_preferences"), through
 * SharedPref.
 */
public final class SharedPrefs {

    private static String name() {
        return IpcPref.context.getPackageName() + "_preferences";
    }

    public static String getString(String key) {
        return SharedPref.getString(key, null, name());
    }

    public static void putString(String key, String value) {
        SharedPref.putString(key, value, name());
    }

    public static boolean getBoolean(String key) {
        return SharedPref.getBoolean(key, false, name());
    }

    public static void putBoolean(String key, boolean value) {
        SharedPref.putBoolean(key, value, name());
    }

    /**
     * Reads through IpcPref directly because SharedPref.getLong fixes the default at 0; here a
     * missing key gives def.
     */
    public static long getLong(String key, long def) {
        return IpcPref.getPreferences(name()).getLong(key, def);
    }

    public static void putLong(String key, long value) {
        SharedPref.putLong(key, value, name());
    }
}
