/*
 * Starts an automatic update check when a connectivity change finds wifi connected and the check
 * time has come. When wifi is lost, it stops a running update service, which sends the
 * connection-error notice. If wifi is connected but it is not yet time, nothing happens.
 */
package com.lanvivo.mobilesafe.opti.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.lanvivo.mobilesafe.opti.util.NetworkUtils;

/**
 * wifi连上之后启动CheckUpdateService检测更新
 */
public class CheckUpdateWifi extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isWifiConnected(context)) {
            if (UpdateManager.isTimeToCheck(false)) {
                Intent checkUpdateIntent = new Intent(context, CheckUpdateService.class);
                checkUpdateIntent.setAction("update.action.check");
                checkUpdateIntent.putExtra("extra_type", 0);
                checkUpdateIntent.putExtra("extra_wifi", "12345");//用于告诉服务不要检测时间
                context.startService(checkUpdateIntent);
            }
        } else if (CheckUpdateService.isRunning()) {
            CheckUpdateService.stopWithNotice(context, 1);//断开连接，关闭service
        }
    }

    /**
     * Listens for the platform connectivity broadcast; each register should be paired with
     * unregister on the same context.
     */
    public final void register(Context c) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        c.registerReceiver(this, filter);
    }

    public final void unregister(Context c) {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so a repeated unregister is absorbed here.
            c.unregisterReceiver(this);
        } catch (Throwable ignored) {
        }
    }
}
