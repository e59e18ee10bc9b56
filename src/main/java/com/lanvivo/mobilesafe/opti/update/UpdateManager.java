/*
 * Receives the broadcasts of an update check and download, and turns them into stored version
 * data, prompts, progress, error reports and installer launches. The constructor registers
 * updateReceiver, which copies each broadcast's extras into a Message for UpdateHandler. The
 * handler writes MainPrefs, shows screens or notifications, and in most cases ends by stopping
 * CheckUpdateService. The fields autoMode and isChecking are shared by all paths: checkForUpdate
 * and showDownloadNotification set them, and the receiver, stopUpdateService, stopUpdate and
 * failed starts clear isChecking. autoMode decides whether anything is shown to the user.
 * stopUpdate unregisters the receiver, and only the constructor registers it, so a stopped manager
 * receives nothing more.
 */
package com.lanvivo.mobilesafe.opti.update;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.lanvivo.filerec.R;
import com.lanvivo.mobilesafe.opti.config.SdkConfig;
import com.lanvivo.mobilesafe.opti.notify.BootTimeNotifier;
import com.lanvivo.mobilesafe.opti.notify.ProgressNotifier;
import com.lanvivo.mobilesafe.opti.pref.MainPrefs;
import com.lanvivo.mobilesafe.opti.pref.ReminderPrefs;
import com.lanvivo.mobilesafe.opti.util.BroadcastSender;
import com.lanvivo.mobilesafe.opti.util.NetworkUtils;
import com.lanvivo.mobilesafe.opti.util.StatCounter;
import com.lanvivo.mobilesafe.opti.util.TimestampStore;
import com.lanvivo.mobilesafe.opti.util.ToastUtils;
import com.lanvivo.mobilesafe.ui.dialog.FactoryDialog;
import com.qihoo360.mobilesafe.d.h;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 负责接收手动检查更新的所有结果，处理更新（下载和安装）过程
 */
public final class UpdateManager {

    // 查询间隔 8 小时
    private static final int CHECK_UPDATE_TIMEOUT = 8 * 60 * 60 * 1000;
    // 更新提醒间隔 24 小时
    private static final int UPDATE_ALERT_INTERVAL = 24 * 60 * 60 * 1000;

    private final boolean checkOnStartup = false;
    private final boolean silentMode = false;
    private final int updateIntervalMillis = 24 * 60 * 60 * 1000;

    /**
     * May be null. In that case the constructor registers no receiver and stopUpdateService skips
     * the stopService call.
     */
    Context context = null;
    /**
     * Set when checkForUpdate starts a check or showDownloadNotification starts a download, and
     * while it is set a further checkForUpdate returns at once. Most receiver branches,
     * stopUpdateService, stopUpdate and the -1, -2 and -3 start results clear it.
     */
    private boolean isChecking = false;

    /**
     * Created only by showDownloadNotification in manual mode. updateProgress writes to it only
     * while it is running, and stopUpdate stops it and drops the reference.
     */
    private ProgressNotifier progressNotifier = null;
    /**
     * True means a background check: prompts are throttled to one a day, and progress, errors and
     * finished notices are not shown. Each call to checkForUpdate or showDownloadNotification
     * overwrites it.
     */
    private boolean autoMode = true;
    /**
     * Cached by isOwnAppOnTop on first use and set back to null by stopUpdateService, so the next
     * lookup fetches the service again.
     */
    private ActivityManager activityManager = null;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the manager, so every
     * case below runs there, including the one-second sleeps.
     */
    private final Handler handler = new UpdateHandler(this);

    /**
     * Holds the manager weakly so that queued messages, such as the ten-second delayed retry, do
     * not keep it alive. A message that arrives after the manager is gone is dropped.
     */
    private static final class UpdateHandler extends Handler {
        private final WeakReference<UpdateManager> managerRef;

        UpdateHandler(final UpdateManager manager) {
            managerRef = new WeakReference<UpdateManager>(manager);
        }

        @Override
        public final void handleMessage(final Message msg) {
            super.handleMessage(msg);
            final UpdateManager manager = managerRef.get();
            if (manager == null) {
                return;
            }
            // Codes 4, 5, 6, 8, 9 and 10 are posted by updateReceiver, and 11 is posted by the
            // delayed retry in checkForUpdate. An unknown code does nothing.
            switch (msg.what) {
                case 4: { // 检查完毕
                    // The "check finished" broadcast goes out only with autoMode false and this
                    // app in front. Counters are reset and the service stopped in every case.
                    if (!manager.autoMode && manager.isOwnAppInForeground() && manager.context != null) {
                        if (manager.isOwnAppOnTop(null)) {
                            final Intent intent = new Intent("filerec_update_notify");
                            // The ui_update_type values sent in this class are 2 for progress, 3
                            // for an error, 4 for a new version, 5 for check finished and 6 for a
                            // downloaded package.
                            intent.putExtra("ui_update_type", 5);
                            BroadcastSender.sendCommand(manager.context, intent);
                        }
                    }
                    // Runs whether or not the broadcast went out. stopUpdateService then clears
                    // isChecking again, which the receiver had already cleared before posting.
                    manager.resetMonitorStats();
                    manager.stopUpdateService();
                    break;
                }
                case 5: { // 发现可用版本
                    if (msg != null) {
                        final Bundle data = msg.getData();
                        if (data != null) {
                            // The receiver builds this message from UPDATE_NOTICE_E and puts no
                            // app_path, so downloadLocal is null. saveUpdateInfo, called with
                            // hasDownloaded false, stores an empty path instead.
                            final String ver = data.getString("app_version");
                            final String desp = data.getString("app_desc");
                            final String patchSize = data.getString("app_patch_size");
                            final String totalSize = data.getString("app_size");
                            final String downloadLocal = data.getString("app_path");
                            final String forceStr = data.getString("force");
                            if (!TextUtils.isEmpty(ver) && !TextUtils.isEmpty(desp)) {
                                boolean isForce = false;
                                // Only the strings "1" and "true" mark a forced update. "0",
                                // "false" or any other text gives an optional one.
                                if (forceStr.equals("1") || forceStr.equals("true")) {
                                    isForce = true;
                                }
                                // Stores the version, description, force flag and both sizes, and
                                // empties download_local, so hasNewerVersion now compares against
                                // this version.
                                UpdateManager.saveUpdateInfo(manager.context, ver, desp, downloadLocal, isForce, patchSize, totalSize, false);
                                com.qihoo.antivirus.update.b.a(manager.context, "filerec");
                                // 不在 WiFi 环境下后台下载时才提示
                                if (!manager.canAutoUpdateOnWifi()) {
                                    // A forced update always prompts. An optional one prompts with
                                    // autoMode true only once the 24-hour alert wait has passed.
                                    if (!isForce && manager.autoMode) {
                                        // 一天内只通知一次
                                        if (manager.isAlertDue()) {
                                            manager.promptUpdate(false);
                                        }
                                    } else {
                                        manager.promptUpdate(isForce);
                                    }
                                }
                            }
                        }
                    }
                    // Runs before the download decision, whether or not the message carried a
                    // valid version.
                    manager.resetMonitorStats();
                    // A background download starts only with autoMode true and
                    // canAutoUpdateOnWifi true. Otherwise the service is stopped at once.
                    if (manager.autoMode && manager.canAutoUpdateOnWifi()) {
                        final String patchSize = MainPrefs.getString("patch_size", "");
                        // A patch_size of "0" means no incremental package, and any other text,
                        // even an empty one, counts as incremental. For example, "0" gives false
                        // and "1048576" gives true.
                        final boolean isIncremental = patchSize != null && !patchSize.equals("0");
                        // 等待更新进程退出后在后台下载更新包
                        for (int i = 0; i < 3; ++i) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e2) {
                                e2.printStackTrace();
                            }
                            final boolean isServiceRunning = UpdateManager.isUpdateProcessRunning(manager.context);
                            if (!isServiceRunning) {
                                // 下载更新包
                                manager.showDownloadNotification(true, isIncremental);
                                break;
                            }
                        }
                    } else {
                        // Without an automatic Wi-Fi download the service is stopped now. Any
                        // prompt above has already been shown.
                        manager.stopUpdateService();
                    }
                    break;
                }
                case 6: { // 错误消息
                    // Same rule as case 5, written the other way round: only null or "0" makes
                    // isIncremental false.
                    final String patchSize = MainPrefs.getString("patch_size", "");
                    boolean isIncremental = true;
                    if (patchSize == null || patchSize.equals("0")) {
                        isIncremental = false;
                    }
                    boolean firstRetry = false;
                    if (msg != null) {
                        final Bundle data = msg.getData();
                        final int what = data.getInt("error_type");
                        final String errorCode = data.getString("error_code");
                        // firstRetry needs error_type 11 and a code starting with "3". The
                        // receiver sets 11 only when online with a code beginning "2" or "3". So
                        // "301" online gives true, "201" online gives false, and "301" offline
                        // arrives as 12 and gives false.
                        if (!TextUtils.isEmpty(errorCode) && errorCode.startsWith("3")
                                && what == 11) {
                            firstRetry = true;
                        }
                    }
                    // Only a failed incremental download in automatic mode on Wi-Fi is retried,
                    // and the retry passes incremental as false. Every other error goes to the
                    // reporting branch below.
                    if (isIncremental && manager.autoMode && manager.canAutoUpdateOnWifi()
                            && firstRetry) {
                        // 等待更新进程退出后在后台重新下载
                        for (int i = 0; i < 3; ++i) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e2) {
                                e2.printStackTrace();
                            }
                            final boolean isServiceRunning = UpdateManager.isUpdateProcessRunning(manager.context);
                            if (!isServiceRunning) {
                                // 下载更新包
                                manager.showDownloadNotification(true, false);
                                break;
                            }
                        }
                    } else if (msg != null) {
                        final Bundle data = msg.getData();
                        final int what = data.getInt("error_type");
                        final String errorCode = data.getString("error_code");
                        final boolean online = NetworkUtils.isNetworkAvailable(manager.context);
                        // In automatic mode the toast appears only when more than 24 hours have
                        // passed since the last update prompt. In manual mode it appears whenever
                        // the device is online.
                        if (manager.isAlertDue() && online) {
                            // 连接服务器失败...
                            ToastUtils.showToast(manager.context, R.string.connect_server_failed);
                        }
                        // showError does nothing in automatic mode. In manual mode the error_type
                        // chooses the text shown.
                        manager.showError(errorCode, what);
                        // A forced update keeps its version and description so that
                        // resumeUpdatePrompt can prompt again, and only the download path is
                        // cleared. An optional update loses all cached update data.
                        final boolean forceUpdate = MainPrefs.getBoolean("force_update", false);
                        if (!forceUpdate) {
                            manager.clearUpdateState();
                        } else {
                            MainPrefs.putString("download_local", "");
                        }
                        // The reporting branch always ends the update service and clears
                        // isChecking.
                        manager.stopUpdateService();
                    }
                    break;
                }
                case 7: { // 切渠道引导对话框
                    // The market dialog needs create_sysclear_shortcut stored as false (it
                    // defaults to true), the com.android.vending package installed,
                    // show_goto_market still true, and the channel id accepted by isGoogleVersion.
                    final boolean isReminderCreated = ReminderPrefs.readBoolean("create_sysclear_shortcut", true);
                    if (!isReminderCreated && NetworkUtils.isPackageInstalled(manager.context, "com.android.vending")) {
                        boolean showGotoMarketDialog = ReminderPrefs.readBoolean("show_goto_market", true);
                        if (showGotoMarketDialog && UpdateManager.isGoogleVersion(SdkConfig.getChannelId(manager.context))) {
                            final FactoryDialog dialog = new FactoryDialog(manager.context, R.string.goto_market_dialog_title, R.string.goto_market_dialog_content);
                            // The middle button opens the market page for SdkConfig.targetPackage
                            // in the com.android.vending package and ignores any failure to start
                            // it. The left button only closes the dialog.
                            dialog.middleButton.setText(R.string.goto_market_dialog_btn_ok);
                            dialog.leftButton.setText(R.string.goto_market_dialog_btn_cancel);
                            dialog.middleButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(final View v) {
                                    dialog.dismiss();
                                    try {
                                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                                "market://details?id=" + SdkConfig.targetPackage));
                                        intent.setPackage("com.android.vending");
                                        manager.context.startActivity(intent);
                                    } catch (final Exception e) {
                                        // 无法打开应用市场时忽略
                                    }
                                }
                            });
                            dialog.leftButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(final View v) {
                                    dialog.dismiss();
                                }
                            });
                            // The dialog is not cancelable, so a touch outside does nothing. The
                            // key listener below still closes it on the back key and consumes that
                            // key.
                            dialog.setCancelable(false);
                            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                                    boolean ret = false;
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        dialog.dismiss();
                                        ret = true;
                                    }
                                    return ret;
                                }
                            });
                            dialog.show();
                            // Cleared right after showing, so the dialog appears at most once for
                            // as long as this preference is kept.
                            ReminderPrefs.writeBoolean("show_goto_market", false);
                        }
                    }
                    break;
                }
                case 8: { // 更新包已下载
                    if (msg != null) {
                        final Bundle data = msg.getData();
                        if (data != null) {
                            // Built from INSTALL_NOTICE_E or UPDATE_OVER_E, which carry no sizes,
                            // so patchSize and totalSize are null. saveUpdateInfo with
                            // hasDownloaded true does not store them.
                            final String ver = data.getString("app_version");
                            final String desp = data.getString("app_desc");
                            final String patchSize = data.getString("app_patch_size");
                            final String totalSize = data.getString("app_size");
                            final String downloadLocal = data.getString("app_path");
                            final String forceStr = data.getString("force");
                            if (!TextUtils.isEmpty(ver) && !TextUtils.isEmpty(desp)) {
                                boolean isForce = false;
                                if (forceStr.equals("1") || forceStr.equals("true")) {
                                    isForce = true;
                                }
                                // Records app_path as download_local. If total_size is empty or
                                // "0", it fills that value from the file's length.
                                UpdateManager.saveUpdateInfo(manager.context, ver, desp, downloadLocal, isForce, patchSize, totalSize, true);
                                com.qihoo.antivirus.update.b.a(manager.context, "filerec");
                                // 已经下载完成，启动安装
                                final boolean hasDownload = MainPrefs.getBoolean("has_downloaded", false);
                                if (hasDownload) {
                                    if (manager.isOwnAppInForeground()) {
                                        if (!manager.autoMode && manager.isOwnAppInForeground()) {
                                            final Intent intent = new Intent("filerec_update_notify");
                                            intent.putExtra("ui_update_type", 6);
                                            BroadcastSender.sendCommand(manager.context, intent);
                                        }
                                        // Reads back the path that saveUpdateInfo stored from
                                        // app_path a few lines above.
                                        final String filePath = MainPrefs.getString("download_local", "");
                                        try {
                                            // Any exception from building the URI or starting the
                                            // installer is swallowed. Nothing is reported, and the
                                            // service is still stopped below.
                                            final Intent updateIntent = new Intent(Intent.ACTION_VIEW);
                                            updateIntent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                                            updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            manager.context.startActivity(updateIntent);
                                        } catch (Exception e) {
                                            // 无法启动安装程序时忽略
                                        }
                                    } else {
                                        // Outside the app the user is prompted instead.
                                        // promptUpdate's 24-hour rule applies unless the update is
                                        // forced.
                                        manager.promptUpdate(isForce);
                                    }
                                } else {
                                    // 强制更新
                                    manager.promptUpdate(isForce);
                                }
                            }
                        }
                    }
                    // Every outcome of case 8 ends the update service and clears isChecking.
                    manager.stopUpdateService();
                    break;
                }
                case 9: { // 应用文件下载进度
                    long cur = 0;
                    long tot = 0;
                    if (msg != null) {
                        final Bundle data = msg.getData();
                        if (data != null) {
                            cur = data.getLong("current", 0);
                            tot = data.getLong("total", 0);
                            // Converts bytes to a whole percentage, clamped to 1..100 so that a
                            // started download never shows 0. For example, 512 of 2048 gives 25,
                            // 3000 of 2048 gives 146 and is clamped to 100, and 10 of 2048 gives 0
                            // and is raised to 1. A message with a total of 0 or less, or a
                            // negative current value, is ignored.
                            if (tot > 0 && cur >= 0) {
                                if (tot == 0) {
                                    cur = 99;
                                } else {
                                    cur = cur * 100 / tot;
                                }
                                if (cur > 100) {
                                    cur = 100;
                                }
                                if (cur == 0) {
                                    cur = 1;
                                }
                                // Type 14 marks application package progress. Case 10 uses 13 for
                                // data files.
                                manager.updateProgress(cur, 14L);
                            }
                        }
                    }
                    break;
                }
                case 10: { // 数据文件下载进度
                    long cur = 0;
                    long tot = 0;
                    if (msg != null) {
                        final Bundle data = msg.getData();
                        if (data != null) {
                            cur = data.getLong("current", 0);
                            tot = data.getLong("total", 0);
                            // The same percentage and clamping as case 9; for example, 300 of 600
                            // gives 50.
                            if (tot > 0 && cur >= 0) {
                                if (tot == 0) {
                                    cur = 99;
                                } else {
                                    cur = cur * 100 / tot;
                                }
                                if (cur > 100) {
                                    cur = 100;
                                }
                                if (cur == 0) {
                                    cur = 1;
                                }
                                // The receiver already drops data progress while autoMode is
                                // true, and this check repeats that rule.
                                if (!manager.autoMode) {
                                    manager.updateProgress(cur, 13L);
                                }
                            }
                        }
                    }
                    break;
                }
                case 11:
                    // The delayed retry runs in automatic mode with fromWifi false, so a second -1
                    // result does not schedule another retry.
                    manager.checkForUpdate(true, false);
                    break;
            }
        }
    }

    /**
     * Registered by the constructor with a null scheduler, so onReceive runs on the app's main
     * thread. Each handled action copies only the extras its handler case reads. The result
     * actions clear isChecking before posting, so a new check may start at once.
     * DATA_FILE_DOWNLOAD_INI_E, DATA_FILE_DOWNLOAD_BEGIN_E, DATA_FILE_DOWNLOAD_END_E and
     * CONNECT_RETRY_E are registered but match no branch, so they have no effect.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (intent != null) {
                final String action = intent.getAction();
                final Message msg;
                final Bundle data;
                if (action.equals("com.qihoo.antivirus.update.action.INSTALL_NOTICE_E")) {
                    // 已经有下载好的文件
                    msg = handler.obtainMessage(8);
                    data = msg.getData();
                    data.putString("app_desc", intent.getStringExtra("app_desc"));
                    data.putString("app_path", intent.getStringExtra("app_path"));
                    data.putString("app_version", intent.getStringExtra("app_version"));
                    data.putString("force", intent.getStringExtra("force"));
                    isChecking = false;
                    handler.sendMessage(msg);
                } else if (action.equals("com.qihoo.antivirus.update.action.UPDATE_NOTICE_E")) {
                    // 发现新的可用版本
                    msg = handler.obtainMessage(5);
                    data = msg.getData();
                    data.putString("app_desc", intent.getStringExtra("app_desc"));
                    data.putString("app_patch_size", intent.getStringExtra("app_patch_size"));
                    data.putString("app_size", intent.getStringExtra("app_size"));
                    data.putString("app_version", intent.getStringExtra("app_version"));
                    data.putString("force", intent.getStringExtra("force"));
                    isChecking = false;
                    handler.sendMessage(msg);
                } else if (action.equals("com.qihoo.antivirus.update.action.UPDATE_OVER_E")) {
                    // 完成更新的过程
                    msg = handler.obtainMessage(8);
                    data = msg.getData();
                    data.putString("app_desc", intent.getStringExtra("app_desc"));
                    data.putString("app_path", intent.getStringExtra("app_path"));
                    data.putString("app_version", intent.getStringExtra("app_version"));
                    data.putString("force", intent.getStringExtra("force"));
                    isChecking = false;
                    handler.sendMessage(msg);
                } else if (action.equals("com.qihoo.antivirus.update.action.UPDATE_CHECK_OVER_E")) {
                    // 检查完毕
                    msg = handler.obtainMessage(4);
                    isChecking = false;
                    handler.sendMessage(msg);
                } else if (action.equals("com.qihoo.antivirus.update.action.PATCH_FILE_NOTIFY_E")) {
                    // 完成某文件的更新准备
                    final String targetName = intent.getStringExtra("vdata_target_name");
                    final String fileName = intent.getStringExtra("vdata_patch_name");
                    final int flag = intent.getIntExtra("vdata_flag", -1);
                    final int version = intent.getIntExtra("vdata_version", -1);
                    final int patchType = intent.getIntExtra("vdata_patch_type", -1);
                } else if (action.equals("com.qihoo.antivirus.update.action.ERROR_E")) {
                    // 出错
                    final String errorCode = intent.getStringExtra("error_code");
                    // Classifies the error for case 6. Type 11 is for a network-class code and 12
                    // is for everything else, including a null code and any code received while
                    // offline.
                    boolean netErr = false;
                    if (NetworkUtils.isNetworkAvailable(UpdateManager.this.context) && errorCode != null) {
                        // Worked examples while online: "204" and "310" give 11, while "105" and
                        // "404" give 12.
                        if (!errorCode.startsWith("1") && (errorCode.startsWith("2") || errorCode.startsWith("3"))) {
                            netErr = true;
                        }
                    }
                    msg = handler.obtainMessage(6);
                    data = msg.getData();
                    data.putString("error_code", intent.getStringExtra("error_code"));
                    data.putInt("error_type", netErr ? 11 : 12);
                    isChecking = false;
                    handler.sendMessage(msg);
                } else if (action.equals("com.qihoo.antivirus.update.action.APK_PATCH_ERROR_E")) {
                    // A patch failure carries no error_code, so case 6 does not retry it.
                    // showError then uses type 10, which reports the package size stored in
                    // total_size.
                    msg = handler.obtainMessage(6);
                    data = msg.getData();
                    data.putInt("error_type", 10);
                    isChecking = false;
                    handler.sendMessage(msg);
                } else if (action.equals("com.qihoo.antivirus.update.action.UPDATED_FILE_NOTIFY_E")) {
                    // 一个文件更新完毕
                    final String targetName = intent.getStringExtra("vdata_target_name");
                    // When a finished file's name ends with one of these names, the stored
                    // timestamp for that name becomes the asset timestamp plus one, and the
                    // receiver returns. Other files are ignored.
                    final String[] trackedFiles = {"config.ini", "o_c_adp.dat", "o_c_cus.dat", "o_c_p_l.dat",
                            "o_c_pcc.dat", "remind_config"};
                    for (final String name : trackedFiles) {
                        // endsWith matches both a bare name and a full path; for example,
                        // "/data/x/config.ini" matches "config.ini".
                        if (targetName.endsWith(name)) {
                            final long stamp = TimestampStore.readAssetTimestamp(UpdateManager.this.context, name);
                            TimestampStore.writeTimestamp(UpdateManager.this.context, name, stamp + 1L);
                            return;
                        }
                    }
                } else if (action.equals("com.qihoo.antivirus.update.action.APP_PROGRESS_E")) {
                    // 下载文件进度
                    final long cur = intent.getLongExtra("current", 0);
                    final long tot = intent.getLongExtra("total", 0);
                    msg = handler.obtainMessage(9);
                    data = msg.getData();
                    data.putLong("current", cur);
                    data.putLong("total", tot);
                    handler.sendMessage(msg);
                } else if (action.equals("com.qihoo.antivirus.update.action.DATA_FILE_PROGRESS_E")) {
                    // 下载文件进度
                    final long cur = intent.getLongExtra("current", 0);
                    final long tot = intent.getLongExtra("total", 0);
                    // Data-file progress is forwarded only with autoMode false. With autoMode
                    // true it is dropped here.
                    if (!UpdateManager.this.autoMode) {
                        msg = handler.obtainMessage(10);
                        data = msg.getData();
                        data.putLong("current", cur);
                        data.putLong("total", tot);
                        handler.sendMessage(msg);
                    }
                }
            }
        }
    };

    /**
     * Registers updateReceiver for fourteen update actions and requires senders to hold the
     * permission named there. Call stopUpdate to unregister it.
     */
    public UpdateManager(final Context context) {
        super();
        this.context = context;
        // 注册 filter
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.qihoo.antivirus.update.action.DATA_FILE_DOWNLOAD_INI_E");
        filter.addAction("com.qihoo.antivirus.update.action.DATA_FILE_DOWNLOAD_BEGIN_E");
        filter.addAction("com.qihoo.antivirus.update.action.DATA_FILE_DOWNLOAD_END_E");
        filter.addAction("com.qihoo.antivirus.update.action.DATA_FILE_PROGRESS_E");
        filter.addAction("com.qihoo.antivirus.update.action.APP_PROGRESS_E");
        filter.addAction("com.qihoo.antivirus.update.action.CONNECT_RETRY_E");
        filter.addAction("com.qihoo.antivirus.update.action.ERROR_E");
        filter.addAction("com.qihoo.antivirus.update.action.APK_PATCH_ERROR_E");
        filter.addAction("com.qihoo.antivirus.update.action.UPDATE_NOTICE_E");
        filter.addAction("com.qihoo.antivirus.update.action.INSTALL_NOTICE_E");
        filter.addAction("com.qihoo.antivirus.update.action.UPDATED_FILE_NOTIFY_E");
        filter.addAction("com.qihoo.antivirus.update.action.PATCH_FILE_NOTIFY_E");
        filter.addAction("com.qihoo.antivirus.update.action.UPDATE_OVER_E");
        filter.addAction("com.qihoo.antivirus.update.action.UPDATE_CHECK_OVER_E");
        // updateReceiver is set by a field initializer, so it already exists here. Only a null
        // context skips registration.
        if (this.context != null && this.updateReceiver != null) {
            this.context.registerReceiver(this.updateReceiver, filter, "com.qihoo.antivirus.update.permission.filerec", null);
        }
    }

    /**
     * 是否有比当前版本更新的版本
     */
    public static boolean hasNewerVersion() {
        String verName = MainPrefs.getString("newest_version", null);
        return !TextUtils.isEmpty(verName)
                && !TextUtils.isEmpty("2.0.2.1038")
                && compareVersions(verName, "2.0.2.1038") > 0;
    }

    /**
     * 按数字逐段比较版本号，如 2.0.10 比 2.0.9 新
     */
    static int compareVersions(final String a, final String b) {
        // Splits on dots and compares segment by segment as numbers, treating an absent segment as
        // 0. So "2.0" equals "2.0.0", and "2.0.10" is newer than "2.0.9". If a segment up to the
        // first difference is not a number, it falls back to String.compareTo. That result can be
        // any negative or positive int, so callers test only the sign.
        final String[] x = a.split("\\.");
        final String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long u = 0;
            long v = 0;
            try {
                u = i < x.length ? Long.parseLong(x[i].trim()) : 0;
                v = i < y.length ? Long.parseLong(y[i].trim()) : 0;
            } catch (NumberFormatException e) {
                return a.compareTo(b);
            }
            if (u != v) {
                return u < v ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * 升级提示是否已经展示过：没有更新的版本，或者非强制更新在 24 小时内已经提示过（见 promptUpdate）
     */
    public static boolean isUpdateInfoShown(final Context context) {
        // True when there is no newer version, or when an optional update was already shown within
        // 24 hours. For example, an optional update alerted 3 hours ago gives true and one alerted
        // 30 hours ago gives false. A forced update gives false whenever a newer version is
        // stored.
        final long diff = Math.abs(System.currentTimeMillis() - MainPrefs.getLong("last_check_update_alert"));
        return !hasNewerVersion() || (!MainPrefs.getBoolean("force_update", false) && diff <= UPDATE_ALERT_INTERVAL);
    }

    private static final boolean isGoogleVersion(final int verType) {
        // Accepts exactly one channel id, which case 7 requires before offering the market dialog.
        return 101786 == verType;
    }

    /**
     * 清除软件内的更新缓存。
     */
    private final void clearUpdateState() {
        // Runs before every check, after an optional-update error, and from resumeUpdatePrompt.
        // Afterwards hasNewerVersion returns false until a broadcast saves a new version.
        MainPrefs.putString("newest_version", "");
        MainPrefs.putString("patch_size", "");
        MainPrefs.putString("total_size", "");
        MainPrefs.putString("update_desp", "");
        MainPrefs.putBoolean("force_update", false);
        MainPrefs.putString("download_local", "");
        MainPrefs.putBoolean("has_downloaded", false);
    }

    /**
     * wifi_auto_update defaults to true, so without a stored choice only the Wi-Fi state and
     * automatic mode matter.
     */
    private boolean canAutoUpdateOnWifi() {
        // All three conditions must hold. autoMode false always disables the automatic download.
        boolean ret = NetworkUtils.isWifiConnected(this.context)
                && MainPrefs.getBoolean("wifi_auto_update", true) && this.autoMode;
        return ret;
    }


    private void resetMonitorStats() {
        // Clears StatCounter's counts and nine stored values in three groups. It is called when a
        // check starts successfully, when a check finishes, and when a new version is found.
        StatCounter.clearCounts(this.context);
        MainPrefs.remove("m_f_m_sz");
        MainPrefs.remove("m_f_a_sz");
        MainPrefs.remove("m_f_cnt");

        MainPrefs.remove("m_s_m_sz");
        MainPrefs.remove("m_s_a_sz");
        MainPrefs.remove("m_s_cnt");

        MainPrefs.remove("m_m_m_sz");
        MainPrefs.remove("m_m_a_sz");
        MainPrefs.remove("m_m_cnt");
    }

    /**
     * Decides whether an automatic check may run now. With save true, a positive answer also
     * records the current time as the last check.
     */
    public static boolean isTimeToCheck(boolean save) {
        try {
            // 检查更新的时机：避开每小时整点和半点前后的时间
            final Calendar cal = Calendar.getInstance();
            final int minute = cal.get(Calendar.MINUTE);

            // Blocks minutes 58 through 2 around the hour and 28 through 32 around the half hour.
            // At 10:30 or 11:01 it returns false, and at 10:45 it goes on to the interval test. An
            // exception from Calendar is ignored, and then only the interval decides.
            if (55 + 3 <= minute || minute < 3) {
                return false;
            }
            if (25 + 3 <= minute && minute < 30 + 3) {
                return false;
            }
        } catch (Exception e) {

        }

        // 上次查询时间
        final String timeStr = MainPrefs.getString("update_last_time", "");
        final long curTime = System.currentTimeMillis();
        final boolean isEmpty = TextUtils.isEmpty(timeStr);
        boolean isTime = false;
        long diff = 0;
        long last = 0;
        if (null != timeStr) {
            try {
                // A stored value that does not parse counts as the current time, so the difference
                // is 0 and only an empty value makes it time.
                last = Long.parseLong(timeStr);
            } catch (Exception e) {
                last = curTime;
            }
        }
        diff = 0;
        // Uses the absolute difference, so a clock moved back by more than 8 hours also counts as
        // due.
        if (curTime > last) {
            diff = curTime - last;
        } else {
            diff = last - curTime;
        }
        // For example, a last check 9 hours ago gives 32,400,000 ms, which is above the 28,800,000
        // ms limit, so it is time. A last check 7 hours ago gives false.
        if (diff > CHECK_UPDATE_TIMEOUT || isEmpty) {
            if (save) {
                MainPrefs.putString("update_last_time", String.valueOf(curTime));
            }
            isTime = true;
        }
        return isTime;
    }

    /**
     * Tears down this manager. It unregisters the receiver, ignoring the exception raised if it is
     * not registered, stops a running progress notification, and clears isChecking. After this, no
     * update broadcast reaches this instance.
     */
    public final void stopUpdate() {
        com.qihoo.antivirus.update.b.a(this.context, "filerec");
        isChecking = false;
        if (this.context != null && this.updateReceiver != null) {
            try {
                this.context.unregisterReceiver(this.updateReceiver);
            } catch (Exception uncatchable) {

            }
        }
        if (this.progressNotifier != null && this.progressNotifier.isRunning()) {
            this.progressNotifier.stop();
            this.progressNotifier = null;
        }
    }

    /**
     * 开始检查更新。<br>
     */
    public final void checkForUpdate(final boolean autoMode, final boolean fromWifi) {
        // autoMode is overwritten by every call, so later broadcasts follow whichever caller came
        // last.
        this.autoMode = autoMode;
        // A second call during a check only reports, and only in manual mode, through showError
        // with type 12. The shown text is therefore update_error wrapping the running message,
        // unless that message starts with "1".
        if (this.isChecking) {
            if (!this.autoMode) {
                UpdateManager.this
                        .showError(this.context.getString(R.string.update_is_running), 12);
            }
            return;
        }
        this.isChecking = true;
        // Parameters passed to the check call along with the current version string. cid is the
        // channel id, and has_root is "1" or "0".
        final HashMap<String, String> env = new HashMap<String, String>();

        final String root = com.qihoo360.mobilesafe.support.root.RootManager.isRooted() ? "1" : "0";
        env.put("cid", String.valueOf(SdkConfig.getChannelId(this.context)));
        env.put("uiversion", String.valueOf(165));
        env.put("has_root", root);
        env.put("mm", String.valueOf(h.f()));
        env.put("client_log", StatCounter.buildReportString(this.context));
        // 标示产品
        env.put("product", "filerec");
        env.put("permission", "com.qihoo.antivirus.update.permission.filerec");
        MainPrefs.getLong("o_c_l_c_q_t");
        NetworkUtils.isNetworkAvailable(this.context);
        // Clears cached update data before the call, so the version preferences stay empty until a
        // result broadcast writes them. A failed start therefore also loses them.
        clearUpdateState();
        // Result codes: 0 means the check started. -1, -2 and -3 are handled as not started and
        // clear isChecking. Any other value leaves isChecking set.
        final int ret = com.qihoo.antivirus.update.b.a(this.context,
                "2.0.2.1038", env);

        if (ret == 0) {
            // 开始检查
            if (!this.autoMode) {
                // Manual mode shows 0 percent at once, marked as data-file progress with type 13.
                updateProgress(0, 13L);
            }
            resetMonitorStats();
        } else if (ret == -1) {
            this.isChecking = false;
            if (!this.autoMode) {
                ToastUtils.showToast(this.context, R.string.update_is_running);
            }
            // The delayed retry calls checkForUpdate with fromWifi false, so a -1 result triggers at
            // most one extra attempt, 10 seconds later.
            if (!fromWifi) {
                return;
            }
            // 软件内更新, 点击"检查更新"时再查询一遍
            if (this.autoMode) {
                final Message msg = this.handler.obtainMessage(11);
                this.handler.sendMessageDelayed(msg, 10 * 1000);
            }
        } else if (ret == -2) {
            // -2 and -3 behave alike: a toast in manual mode, a cleared flag, and no retry.
            if (!this.autoMode) {
                ToastUtils.showToast(this.context, R.string.update_is_running);
            }
            this.isChecking = false;
        } else if (ret == -3) {
            if (!this.autoMode) {
                ToastUtils.showToast(this.context, R.string.update_is_running);
            }
            this.isChecking = false;
        }
    }

    /**
     * Sets the mode and starts the download call with the incremental flag, unless a check or
     * download is already marked. In manual mode it also shows a progress notification that opens
     * UpdateScreen at 0 percent.
     */
    public final void showDownloadNotification(final boolean autoMode, final boolean incremental) {
        this.autoMode = autoMode;
        if (!this.isChecking) {
            com.qihoo.antivirus.update.b.a(this.context, incremental);
            this.isChecking = true;
        }
        // 通知
        if (!this.autoMode) {
            if (this.progressNotifier == null) {
                this.progressNotifier = new ProgressNotifier();
            }
            if (this.progressNotifier != null) {
                final Intent intent = new Intent(this.context, UpdateScreen.class);
                intent.putExtra("ui_update_type", 2);
                intent.putExtra("ui_prog_value", 0);
                intent.putExtra("ui_prog_type", 14L);
                final String msg = this.context.getString(R.string.update_notify_title);
                this.progressNotifier.showUpdate(msg, intent);
                this.progressNotifier.start();
            }
        }
    }

    /**
     * 检查是否需要弹出升级提示
     */
    public final void resumeUpdatePrompt() {
        // A forced, newer version prompts regardless of the 24-hour rule. Otherwise a newer
        // version prompts only when isTimeToCheck(false) says no: within 8 hours of the last
        // check, or during the blocked minutes around each hour and half hour. promptUpdate still
        // applies its daily limit there. Past 8 hours and outside those minutes, nothing is shown.
        // With no newer version, the stale data is cleared.
        final boolean isForced;
        {
            boolean forceUpdate = MainPrefs.getBoolean("force_update", false);
            isForced = forceUpdate && UpdateManager.hasNewerVersion();
        }
        if (isForced) {
            this.promptUpdate(true);
        } else {
            final boolean ret;
            {
                ret = UpdateManager.hasNewerVersion() && !UpdateManager.isTimeToCheck(false);
            }
            if (ret) {
                promptUpdate(false);
            } else {
                if (!UpdateManager.hasNewerVersion()) {
                    this.clearUpdateState();
                }
            }
        }
    }

    /**
     * Also returns true when the top task cannot be read, because isOwnAppOnTop does.
     */
    private boolean isOwnAppInForeground() {
        return this.isOwnAppOnTop(null);
    }

    /**
     * forceForever skips the alert-due test. The alert time is saved before anything is shown, so
     * the 24-hour wait restarts even when the installer is on top or no version is stored.
     */
    private void promptUpdate(final boolean forceForever) {
        if (!forceForever && !isAlertDue()) {
            return;
        }
        MainPrefs.putLong("last_check_update_alert", System.currentTimeMillis());
        final String[] ret = new String[1];
        ret[0] = "";
        // isOwnAppOnTop writes the top package into ret[0]. If it returns early, ret[0] stays
        // empty and the answer is true, so the app is taken to be in front.
        final boolean ownTop = isOwnAppOnTop(ret);
        if (ownTop) {
            final Intent intent = new Intent("filerec_update_notify");
            intent.putExtra("ui_update_type", 4);
            BroadcastSender.sendCommand(this.context, intent);
            if (this.context != null) {
                // setClass turns the same intent, including its action and type 4, into an
                // explicit start of UpdateScreen in a new task.
                intent.setClass(this.context, UpdateScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.context.startActivity(intent);
            }
            return;
        } else if (ret[0].equals("com.android.packageinstaller")) {
            return;
        }
        final boolean hasDownloadedFile = UpdateManager.hasDownloadedFile();
        final String newVer = MainPrefs.getString("newest_version", "");
        // Outside the app a notification is shown instead. It uses update_notify_new_install_msg
        // when the download path exists and update_notify_new_version_msg otherwise. Nothing
        // appears if no version is stored.
        if (hasDownloadedFile) {
            if (!TextUtils.isEmpty(newVer)) {
                final BootTimeNotifier notifier = new BootTimeNotifier();
                final Intent intent = new Intent(this.context, UpdateScreen.class);
                intent.putExtra("ui_update_type", 4);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notifier.show(this.context.getString(
                                R.string.update_notify_new_version_title, newVer),
                        this.context.getString(R.string.update_notify_new_install_msg), intent);
            }
        } else {
            if (!TextUtils.isEmpty(newVer)) {
                final BootTimeNotifier notifier = new BootTimeNotifier();
                final Intent intent = new Intent(this.context, UpdateScreen.class);
                intent.putExtra("ui_update_type", 4);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notifier.show(this.context.getString(
                                R.string.update_notify_new_version_title, newVer),
                        this.context.getString(R.string.update_notify_new_version_msg), intent);
            }
        }
    }

    private void updateProgress(final long cur, final long type) {
        // Nothing happens while autoMode is true. The notification always uses type 14, whatever
        // type the broadcast carries.
        if (!this.autoMode) {
            // The foreground broadcast carries the caller's type, 13 or 14, unchanged.
            if (this.isOwnAppInForeground()) {
                // 在前台发送更新通知
                final Intent intent = new Intent("filerec_update_notify");
                intent.putExtra("ui_update_type", 2);
                intent.putExtra("ui_prog_value", cur);
                intent.putExtra("ui_prog_type", type);
                BroadcastSender.sendCommand(this.context, intent);
            }
            // 同时更新通知栏中的进度
            if (this.progressNotifier != null && this.progressNotifier.isRunning()) {
                final Intent intent = new Intent(this.context, UpdateScreen.class);
                intent.putExtra("ui_update_type", 2);
                intent.putExtra("ui_prog_value", cur);
                intent.putExtra("ui_prog_type", 14L);
                this.progressNotifier.setIntent(intent);
                // cur is between 0 and 100 on every path that reaches here, so the int cast loses
                // nothing.
                this.progressNotifier.setProgress((int) cur);
            }
        }
    }

    private void showError(final String error, final int errType) {
        // Errors are reported only with autoMode false. The default text is the connect-failure
        // message.
        if (!this.autoMode) {
            final Intent intent = new Intent("filerec_update_notify");
            intent.putExtra("ui_update_type", 3);
            intent.putExtra("ui_err_type", errType);
            String err = null;
            err = this.context.getString(R.string.connect_server_failed);
            // Types 11 and 12 switch to update_error with the code, unless the code is null or
            // starts with "1". Type 10 reports the package size. For example, type 11 with "305"
            // shows update_error for "305", type 12 with "104" keeps the default, and type 10 with
            // total_size "2097152" formats that size.
            switch (errType) {
                case 11:
                case 12:
                    if (error != null && !error.startsWith("1")) {
                        err = this.context.getString(R.string.update_error, error);
                    }
                    break;
                case 10: // 增量包生成失败
                    final String size = MainPrefs
                            .getString("total_size", "0");
                    // A total_size that is empty or "0" means no size is known, so the message
                    // without a size is used.
                    if (!TextUtils.isEmpty(size) && !size.equals("0")) {
                        final String sizeText = NetworkUtils.formatSize(Long.valueOf(size));
                        err = this.context.getString(R.string.update_patch_error, sizeText);
                    } else {
                        err = this.context.getString(R.string.update_patch_no_size_error);
                    }
                    break;

                default:
                    break;
            }
            intent.putExtra("ui_err_code", err);
            BroadcastSender.sendCommand(this.context, intent);
        }
    }

    private boolean isAlertDue() {
        // Example in automatic mode: a last alert 25 hours ago gives 90,000,000 ms, which is above
        // 86,400,000, so an alert is due. A last alert 20 hours ago gives 72,000,000 ms, so it is
        // not.
        final long lastAlert = MainPrefs
                .getLong("last_check_update_alert");
        final long curTime = System.currentTimeMillis();
        long diff = 0;
        if (curTime > lastAlert) {
            diff = curTime - lastAlert;
        } else {
            diff = lastAlert - curTime;
        }
        // The 24-hour throttle (86,400,000 ms) applies only while autoMode is true. With
        // autoMode false this always returns true. The absolute difference also treats a last
        // alert stored in the future as elapsed time.
        final boolean ret = diff > UPDATE_ALERT_INTERVAL || !this.autoMode;
        return ret;
    }

    /**
     * Stops CheckUpdateService by explicit class, then clears the cached ActivityManager and
     * isChecking, even when context is null. Cases 4 and 8 always end here, and cases 5 and 6 do
     * on most paths.
     */
    private void stopUpdateService() {
        if (this.context != null) {
            final Intent intent = new Intent();
            intent.setClass(this.context, CheckUpdateService.class);
            this.context.stopService(intent);
        }
        this.activityManager = null;
        this.isChecking = false;
    }

    /**
     * Reports whether this app's package owns the top activity of the most recent task. When it
     * cannot tell, because the service, task list, task or either component is null or empty, it
     * returns true. An exception is logged and gives false. topPkg, if given, receives the top
     * package name only when both components are present.
     */
    private boolean isOwnAppOnTop(final String[] topPkg) {
        boolean ret = false;
        try {
            if (this.activityManager == null) {
                this.activityManager = (ActivityManager) this.context
                        .getSystemService(Context.ACTIVITY_SERVICE);
            }
            if (this.activityManager == null) {
                return true;
            }

            final List<ActivityManager.RunningTaskInfo> tasksInfo = this.activityManager
                    .getRunningTasks(1);
            if (tasksInfo == null || tasksInfo.size() <= 0) {
                return true;
            }

            final ActivityManager.RunningTaskInfo taskInfo = tasksInfo.get(0);
            if (taskInfo == null) {
                return true;
            }
            final int numActivities = taskInfo.numActivities;
            final int numRunning = taskInfo.numRunning;
            final ComponentName baseActivity = taskInfo.baseActivity;
            final ComponentName topActivity = taskInfo.topActivity;
            if (baseActivity == null || topActivity == null) {
                return true;
            }
            final String packageName = topActivity.getPackageName();
            if (topPkg != null) {
                topPkg[0] = packageName;
            }
            ret = SdkConfig.targetPackage.equals(packageName);
        } catch (final Throwable doNothing) {
            Log.e("FileRecV5","error=",doNothing);
        }
        return ret;
    }

    /**
     * Writes a version result into MainPrefs. hasDownloaded chooses between two paths: storing the
     * offered sizes, or, for a downloaded file, keeping its path and backfilling total_size.
     */
    private static final void saveUpdateInfo(final Context context, final String version,
                                            final String desc, final String saveFile, final boolean force, final String patchSize, final String fullSize,
                                            final boolean hasDownloaded) {
        MainPrefs.putString("newest_version", version);
        MainPrefs.putString("update_desp", desc);
        // Without a download the path is cleared, which drops any earlier download_local. This is
        // written before the size backfill below, which reads the path back.
        MainPrefs.putString("download_local", !hasDownloaded ? "" : saveFile);
        MainPrefs.putBoolean("force_update", force);
        if (!hasDownloaded) {
            MainPrefs.putString("patch_size", patchSize);
            MainPrefs.putString("total_size", fullSize);
        } else { // 将文件大小设置为下载好的文件大小
            final String size = MainPrefs.getString("total_size", "0");
            if (TextUtils.isEmpty(size) || size.equals("0")) {
                final String file = MainPrefs.getString("download_local", "");
                final File f = new File(file);
                // For example, total_size "0" and a 5,242,880-byte file at the saved path store
                // "5242880". An absent file stores "0".
                final long fileSize = 0L + (f.exists() ? f.length() : 0);
                MainPrefs.putString("total_size", String.valueOf(fileSize));
            }
        }
    }
    public static final boolean hasDownloadedFile() {
        // Checks only that the stored path exists, not the file's size or version.
        final String downloadFile = MainPrefs.getString("download_local", "");
        final File file = new File(downloadFile);
        final boolean exist = file.exists();
        return exist;
    }

    public static final boolean isUpdateProcessRunning(final Context context) {
        final ApplicationInfo app = context.getApplicationInfo();
        // Looks for a process of this app whose name contains the :update suffix. indexOf matches
        // anywhere in the name, so for package pkg both "pkg:update" and "pkg:updater" count as
        // running.
        final String targetName = app.packageName + ":update";
        final ActivityManager myManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> runningProcesses = myManager
                .getRunningAppProcesses();
        final Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningProcesses
                .iterator();
        ActivityManager.RunningAppProcessInfo processInfo = null;
        boolean isRunning = false;
        while (iterator.hasNext()) {
            processInfo = iterator.next();
            if (processInfo.processName.indexOf(targetName) != -1) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
