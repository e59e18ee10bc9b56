package com.qihoo360.mobilesafe.support.root;

import android.content.Context;
import android.content.ServiceConnection;

public final class RootUtils {

    /**
     * Same answer as RootManager.hasRoot(): what the last root request found.
     */
    public static boolean hasRoot() {
        return RootManager.hasRoot();
    }

    /**
     * Unbinds a connection to the root service. A connection that was never bound is ignored.
     */
    public static void unbindRootService(Context context, ServiceConnection connection) {
        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException e) {
        }
    }
}
