/*
 * Holds the Context it was built with and returns that same reference; it cannot be replaced.
 */
package com.qihoo360.mobilesafe.env;

import android.content.Context;

/**
 * The application's environment: its Context.
 */
public class AppEnv {
    private final Context context;

    public AppEnv(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
