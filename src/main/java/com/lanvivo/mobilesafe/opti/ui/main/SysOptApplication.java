/*
 * When a process starts, sets up the shared context, root support, version info, native code and
 * crash handling, then finishes role-specific setup on a background thread. A process name ending
 * in ":resident" marks the resident process, which registers three receivers and binds
 * ResidentService. The process named exactly as the package marks the UI process and registers
 * uiCommandReceiver, and every non-resident process tries to start ResidentService. onTerminate
 * unregisters whichever receivers the static flags say were registered.
 */
package com.lanvivo.mobilesafe.opti.ui.main;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.lanvivo.mobilesafe.opti.config.SdkConfig;
import com.lanvivo.mobilesafe.opti.pref.MainPrefs;
import com.lanvivo.mobilesafe.opti.receiver.PersistentCommandReceiver;
import com.lanvivo.mobilesafe.opti.receiver.UiCommandReceiver;
import com.lanvivo.mobilesafe.opti.service.ResidentService;
import com.lanvivo.mobilesafe.opti.ui.crashhandler.CrashHandler;
import com.lanvivo.mobilesafe.opti.update.CheckUpdateWifi;
import com.lanvivo.mobilesafe.opti.update.ScreenUnlockReceiver;
import com.lanvivo.mobilesafe.ui.context.ContextHolder;
import com.qihoo360.mobilesafe.share.IpcPref;
import com.qihoo360.mobilesafe.support.NativeManager;
import com.qihoo360.mobilesafe.support.root.RootManager;
import com.qihoo360.mobilesafe.util.ActivityHelper;

import java.io.FileInputStream;

/**
 * 系统优化应用程序对象
 *
 */
public class SysOptApplication extends Application {

  /**
   * Guards all logging here; while false, nothing is logged.
   */
  static public boolean            debugEnabled       = false;
  static public boolean            isResidentProcess  = false; // 常驻钻启动标记
  static public boolean            isUiProcess        = false; // UI钻启动标记
  /**
   * Both callbacks are empty; the connection only serves as the handle for the bind made in the
   * resident process.
   */
  static private ServiceConnection residentConnection = new ServiceConnection() {

                                                        @Override
                                                        public final void onServiceConnected(ComponentName comp,
                                                                                             IBinder binder) {
                                                        }


                                                        @Override
                                                        public final void onServiceDisconnected(ComponentName comp) {
                                                        }
                                                      };
  private Context appContext;
  /**
   * All four receivers are created in every process but registered only in the matching one.
   */
  private final UiCommandReceiver  uiCommandReceiver  = new UiCommandReceiver();
  private final CheckUpdateWifi    checkUpdateWifi    = new CheckUpdateWifi();
  private final ScreenUnlockReceiver screenUnlockReceiver  = new ScreenUnlockReceiver();
  private final PersistentCommandReceiver persistentCommandReceiver = new PersistentCommandReceiver();


  @Override
  public void onCreate() {
    super.onCreate();
    if (debugEnabled) {
      Log.i("SysOptApplication", "onCreate" + android.os.Process.myPid());
    }
    // 1> 应用上下文初始化
    appContext = getApplicationContext();

    // The environment and ContextHolder.context are set first because activities such as
    // PrivacyPage and FeedbackNewActivity read ContextHolder.context.
    com.qihoo360.mobilesafe.env.EnvHolder.env =  new com.qihoo360.mobilesafe.env.AppEnv(appContext);

    ContextHolder.context = appContext;

    RootManager.init("com.qihoo360.rootserver_filerec", "rt_server_filerec", "3009");

    try {
      // If getPackageInfo throws, versionName stays unset as well, since it is assigned after the
      // call.
      SdkConfig.versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
      SdkConfig.versionName = "2.0.2.1038";
    }
    catch (Exception e) {
    }

    // 2> 加载本地库
    try {
      // On an Error from native initialization, onCreate returns here. The crash handler is then
      // never installed and the background thread never starts, so both process flags stay false.
      NativeManager.init(appContext);
    }
    catch (Error e) {
      if (debugEnabled) {
        Log.e("SysOptApplication", "load lib err", e);
      }
      return;
    }

    // 初始化崩溃处理
    CrashHandler crashHandler = CrashHandler.getInstance(this);
    crashHandler.init();

    // 异步启动线程
    Thread thread = new Thread(new Runnable() {

      @Override
      public final void run() {
        // Overwrites private_remind_time with the current time on every process start, before the
        // process role is decided.
        Context appContext = SysOptApplication.this.appContext;

        // 4> 剩余工作一个不漏异步做完
        MainPrefs.putLong("private_remind_time", System.currentTimeMillis());

        String processName = getCurrentProcessName();

        // A null name, when the process name cannot be read, takes the non-resident branch.
        if (null != processName && processName.endsWith(":resident")) {
          if (debugEnabled) {
            Log.i("SysOptApplication", "OnCreate resident process create");
          }

          // 标记常驻进程已启动
          isResidentProcess = true;

          persistentCommandReceiver.register(appContext);
          checkUpdateWifi.register(appContext);
          screenUnlockReceiver.register(appContext);


          // 绑定常驻服务
          ActivityHelper.bindService(appContext, ResidentService.class, SysOptApplication.residentConnection);
        }
        else {
          if (debugEnabled) {
            Log.i("SysOptApplication", "OnCreate ui process create");
          }

          // 与UI进行数据通信的命令接收注册
          if (null != processName && processName.equals(getApplicationInfo().packageName)) {
            // 标记UI进程已启动
            isUiProcess = true;

            // Only the process named exactly as the package registers this receiver; processes
            // with other suffixes skip it but still try to start ResidentService.
            uiCommandReceiver.register(appContext);
          }

          // Any exception from starting the service is ignored.
          try {
            // 尝试启动常驻服务
            startService(new Intent(appContext, ResidentService.class));
          }
          catch (Exception e) {
          }
        }
      }
    });
    // onCreate does not wait for this thread, so isResidentProcess and isUiProcess can still be
    // false just after onCreate returns.
    thread.start();

    if (debugEnabled) {
      Log.d("SysOptApplication", "Application onCreate! end");
    }
  }


  /**
   * attachBaseContext runs before onCreate, so IpcPref is initialised before anything in onCreate;
   * any Throwable is logged and startup continues.
   */
  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);

    try {
      // 初始化IPC Preference
      IpcPref.init(this);
    }
    catch (Throwable e) {
      Log.e("SysOptApplication", "error", e);
    }
  }


  /**
   * Only one of the two receiver sets is unregistered, chosen by the flags the background thread
   * set.
   */
  @Override
  public void onTerminate() {
    super.onTerminate();
    if (isResidentProcess) {
      persistentCommandReceiver.unregister(appContext);
      checkUpdateWifi.unregister(appContext);
      screenUnlockReceiver.unregister(appContext);
    }
    else if (isUiProcess) {
      uiCommandReceiver.unregister(appContext);
    }
  }


  /**
   * 得到程序当前的进程名
   */
  static public String getCurrentProcessName() {
    // /proc/self/cmdline starts with the process name, followed by a 0 byte. Reading stops at that
    // byte, at end of file, or after 256 bytes, so "pkg:resident\0…" yields "pkg:resident".
    // Returns null if nothing could be read. From API 28 the platform gives the name directly.
    if (android.os.Build.VERSION.SDK_INT >= 28) {
      return Application.getProcessName();
    }
    FileInputStream in = null;
    try {
      in = new FileInputStream("/proc/self/cmdline");
      byte[] b = new byte[256];
      int n = 0;

      int c;
      while ((c = in.read()) > 0 && n < b.length) {
        b[n++] = (byte) c;
      }

      // An empty file or a first byte of 0 leaves n at 0 and falls through to return null. Any
      // exception also ends at null, after the stream is closed in finally.
      if (n > 0) {
        return new String(b, 0, n, "UTF-8");
      }
    }
    catch (Exception e) {
    }
    finally {
      if (in != null) {
        try {
          in.close();
        }
        catch (Exception e) {
        }
      }
    }

    return null;
  }
}
