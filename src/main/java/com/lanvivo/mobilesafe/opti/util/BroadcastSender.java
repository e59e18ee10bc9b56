/*
 * Delivers a command intent to UI receivers. Inside the UI process it goes straight through the
 * local broadcast manager; in any other process it is handed to UiCommandReceiver to forward.
 */
package com.lanvivo.mobilesafe.opti.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.lanvivo.mobilesafe.opti.receiver.UiCommandReceiver;
import com.lanvivo.mobilesafe.opti.ui.main.SysOptApplication;

public final class BroadcastSender {

    public static void sendCommand(Context context, Intent intent){
        if(SysOptApplication.isUiProcess){
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }else {
            UiCommandReceiver.sendLocalBroadcast(context, intent);
        }
    }
}
