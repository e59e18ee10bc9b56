/*
 * sendLocalBroadcast wraps an intent so that a registered UiCommandReceiver re-posts it locally in
 * its own process.
 */
package com.lanvivo.mobilesafe.opti.receiver;

import android.content.Context;
import android.content.Intent;

public class UiCommandReceiver extends RuntimeReceiver {

    public UiCommandReceiver() {
        super("filerec_ui_receiver");
    }

    public static final void sendLocalBroadcast(Context context, Intent localIntent) {
        Intent intent = new Intent("filerec_ui_receiver");
        // These three extras are exactly what RuntimeReceiver.onReceive checks before relaying.
        intent.putExtra("command",
                        "local_broadcast");
        intent.putExtra("local_broadcast_extra", localIntent);
        intent.putExtra("local_broadcast_flag", true);
        // Only receivers holding the permission get the broadcast.
        context.sendBroadcast(intent, "com.lanvivo.filerec.permission.broadcast");
    }
}
