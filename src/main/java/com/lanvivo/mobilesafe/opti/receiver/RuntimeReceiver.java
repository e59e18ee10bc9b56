/*
 * Once registered, turns a permission-guarded global broadcast into a LocalBroadcastManager
 * broadcast inside the registering process. Subclasses only choose the action it listens for.
 */
package com.lanvivo.mobilesafe.opti.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public abstract class RuntimeReceiver extends BroadcastReceiver {

    RuntimeReceiver(String filterAction) {
        this.filterAction = filterAction;
    }

    public final void register(Context context) {
        try {
            // Only senders holding the permission can reach this receiver; registration failures
            // are swallowed, so register gives no sign that it failed.
            context.registerReceiver(this,
                            new IntentFilter(filterAction), "com.lanvivo.filerec.permission.broadcast",
                            null);
        } catch (Exception e) {
        }
    }

    public final void unregister(Context context) {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is swallowed here, so repeat calls return quietly.
            context.unregisterReceiver(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("command") && "local_broadcast".equals(intent.getStringExtra("command"))) {
            Intent localIntent =
                            intent.getParcelableExtra("local_broadcast_extra");
            // The inner intent is relayed only when the command matches, the inner intent is
            // present and the flag is true; anything else is dropped.
            if (localIntent != null && intent.getBooleanExtra("local_broadcast_flag",
                            false)) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
            }
        }
    }

    private final String filterAction;
}
