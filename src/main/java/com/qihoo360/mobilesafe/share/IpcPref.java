package com.qihoo360.mobilesafe.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Named preference files that the UI and resident processes both read: each access reopens the
 * file with MODE_MULTI_PROCESS, so a write committed in the other process is seen.
 */
public final class IpcPref {
    static Context context;

    public static void init(Context c) {
        Context app = c.getApplicationContext();
        context = app != null ? app : c;
    }

    @SuppressWarnings("deprecation")
    public static SharedPreferences getPreferences(String name) {
        return context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }
}
