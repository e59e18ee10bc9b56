/*
 * Gives static access to a named multi-process preference file. Each call looks the file up again
 * through IpcPref.getPreferences, and each write commits synchronously and discards commit's
 * boolean. IpcPref.init must run first, or IpcPref.context is null and every call throws
 * NullPointerException.
 */
package com.qihoo360.mobilesafe.share;

import android.content.SharedPreferences;

/**
 * Values in the named IpcPref store. Writes commit at once, for the other process to read.
 */
public final class SharedPref {

    /**
     * A new editor on every call, so two puts are two separate commits that are never batched
     * together.
     */
    private static SharedPreferences.Editor edit(String name) {
        return IpcPref.getPreferences(name).edit();
    }

    public static void remove(String key, String name) {
        edit(name).remove(key).commit();
    }

    /**
     * Like the other getters, this throws ClassCastException if the key was stored with a
     * different type.
     */
    public static int getInt(String key, int def, String name) {
        return IpcPref.getPreferences(name).getInt(key, def);
    }

    public static void putInt(String key, int value, String name) {
        edit(name).putInt(key, value).commit();
    }

    /**
     * Takes no default, so a missing key reads as 0.
     */
    public static long getLong(String key, String name) {
        return IpcPref.getPreferences(name).getLong(key, 0L);
    }

    public static void putLong(String key, long value, String name) {
        edit(name).putLong(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean def, String name) {
        return IpcPref.getPreferences(name).getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value, String name) {
        edit(name).putBoolean(key, value).commit();
    }

    public static String getString(String key, String def, String name) {
        return IpcPref.getPreferences(name).getString(key, def);
    }

    public static void putString(String key, String value, String name) {
        edit(name).putString(key, value).commit();
    }
}
