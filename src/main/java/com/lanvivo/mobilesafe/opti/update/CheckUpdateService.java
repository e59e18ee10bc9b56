/*
 * Runs update checks and downloads as a started service with three actions: check, showinfo and
 * apk. CheckUpdateWifi, ScreenUnlockReceiver and UpdateScreen send these actions with their
 * extras. stopWithNotice stops the service from outside and broadcasts a connection error only for
 * reason 1. One UpdateManager per instance, made in onCreate and released in onDestroy, does the
 * work, and onStartCommand only picks which of its methods to call. The static running flag tells
 * the other classes whether an instance exists in this process.
 */
package com.lanvivo.mobilesafe.opti.update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.lanvivo.filerec.R;
import com.lanvivo.mobilesafe.opti.util.BroadcastSender;

public class CheckUpdateService extends Service {

    /**
     * Static so the receivers and the activity can read it without a reference; it is true from
     * onCreate until onDestroy.
     */
    private static boolean running = false;//服务是否在运行
    private UpdateManager updateManager = null;
    private static boolean checking = false;

    public static boolean isRunning() {
        return running;
    }

    /**
     * The reason-1 broadcast carries update type 3 and error type 11, which UpdateScreen draws as
     * the connection error with a retry button. Reasons 2, 3 and 4 only stop the service, and a
     * null context does nothing.
     */
    public static void stopWithNotice(Context c, int reason) {
        if (c != null) {
            c.stopService(new Intent(c, CheckUpdateService.class));
            if (1 == reason) {
                Intent intent = new Intent("filerec_update_notify");
                intent.putExtra("ui_update_type", 3);
                intent.putExtra("ui_err_type", 11);
                intent.putExtra("ui_err_code", c.getString(R.string.connect_server_failed));
                BroadcastSender.sendCommand(c, intent);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = super.onStartCommand(intent, flags, startId);

        if (intent == null) {
            return result; //系统要求服务关闭，请求服务重启后，会产生空的intent
        }

        String action = intent.getAction();
        if (action == null) {
            return result;
        }

        if (action.equals("update.action.check")) {
            // 0, which is also the default, marks an automatic request; UpdateScreen sends 1 for
            // requests a user made.
            boolean is_auto_check = intent.getIntExtra("extra_type", 0) == 0;//是否是自动检测更新
            String wifi = intent.getStringExtra("extra_wifi");
            boolean fromWifi = wifi != null && wifi.equals("12345");//wifi下被要求强行更新
            // The only request refused is an automatic one without the wifi marker that arrives
            // outside the allowed time, and that refusal stops the service without a notice.
            if (UpdateManager.isTimeToCheck(true) || !is_auto_check || fromWifi) {
                updateManager.checkForUpdate(is_auto_check, fromWifi);
            } else {
                stopWithNotice(getApplicationContext(), 2);//既不是手动更新也不是允许时刻，也不是要求wifi下更新，直接关闭sevice
            }
        } else if (action.equals("update.action.showinfo")) {
            updateManager.resumeUpdatePrompt();
        } else if (action.equals("update.action.apk")) {
            boolean is_auto_download = intent.getIntExtra("extra_type", 0) == 0;//是否是自动下载
            // Mode 2 asks for the incremental package; any other value, 3 by default, means the
            // full package.
            int mode = intent.getIntExtra("extra_mode", 3);
            boolean incremental = mode == 2;
            // If a download process is already running, a user request stops it first. It is then
            // polled up to three times, one second apart, and the download notification is shown
            // once it is found stopped.
            if (UpdateManager.isUpdateProcessRunning(this)) {
                if (!is_auto_download) {
                    updateManager.stopUpdate();
                    // stopUpdate also unregisters the manager's receiver; a new one hears the download.
                    updateManager = new UpdateManager(getApplicationContext());
                }
                // If the process is still running after the third poll, nothing is shown.
                for (int i = 0; i < 3; i++) {
                    if (!UpdateManager.isUpdateProcessRunning(this)) {
                        updateManager.showDownloadNotification(is_auto_download, incremental);
                        break;
                    } else {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                updateManager.showDownloadNotification(is_auto_download, incremental);
            }
        } else {
            Log.i("UpdateService", "no support action=" + action);
        }

        return result;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        if (updateManager == null) {
            updateManager = new UpdateManager(getApplicationContext());
        }

        running = true;
    }

    @Override
    public void onDestroy() {
        // Both static flags are cleared after the manager is stopped, so isRunning reports false
        // once the instance is gone.
        if (updateManager != null) {
            updateManager.stopUpdate();
            updateManager = null;
        }

        running = false;
        checking = false;

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
