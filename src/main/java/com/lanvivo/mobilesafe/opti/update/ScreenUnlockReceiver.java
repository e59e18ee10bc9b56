/*
 * On each screen unlock inside the check period, stops any running update service without a
 * notice. Ten seconds later it starts a fresh automatic check if a network is available. The
 * Handler binds to the Looper of the thread that constructs the receiver, so the receiver must be
 * built on a thread that has one, normally the main thread.
 */
package com.lanvivo.mobilesafe.opti.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.lanvivo.mobilesafe.opti.util.NetworkUtils;

/**
 *监听手机开屏，并启动CheckUpdateService检测更新
 */
public class ScreenUnlockReceiver extends BroadcastReceiver {

    private static int delayMillis = 1000 * 10;//延时10秒
    private final Handler handler = new Handler();
    private boolean registered = false;

    public final void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);//Intent.ACTION_USER_PRESENT，开屏
        context.registerReceiver(this, filter);
        registered = true;
    }

    public final void unregister(Context context) {
        try {
            context.unregisterReceiver(this);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Broadcasts that arrive before register has set the flag are ignored.
        if (!registered) {
            return;
        }

        boolean isTimeToCheck = UpdateManager.isTimeToCheck(false);//是否是检测更新时间段
        if (isTimeToCheck) {
            CheckUpdateService.stopWithNotice(context, 3);
            handler.postDelayed(new Runnable() {

                @Override
                public final void run() {
                    // Network availability is tested when the delay ends, not at unlock time.
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        Intent intent = new Intent(context, CheckUpdateService.class);
                        intent.setAction("update.action.check");
                        intent.putExtra("extra_type", 0);
                        // This request carries no wifi marker, so the service repeats the time
                        // test itself before checking.
                        context.startService(intent);
                    }
                }
            }, delayMillis);
        }
    }
}
