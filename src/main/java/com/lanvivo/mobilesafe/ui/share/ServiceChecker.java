/*
 * Runnable, posted by WeiboPublishHasClientAcitivity, that finishes that activity when a fixed
 * service class name appears among up to 100 running services with started false. The name is
 * compared in lower case. It skips finishing if the activity is already finishing, and any
 * exception silently ends the check.
 */
package com.lanvivo.mobilesafe.ui.share;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

final class ServiceChecker implements Runnable {
  final WeiboPublishHasClientAcitivity activity;
  
  ServiceChecker(WeiboPublishHasClientAcitivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void run() {
    boolean found = false;
    try {
      List<ActivityManager.RunningServiceInfo> services = ((ActivityManager)this.activity.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(100);
      
      for (ActivityManager.RunningServiceInfo info : services) {
        if (info.service.getClassName().toLowerCase().equals("com.sina.weibo.business.remotessoservice")) {
          if (!info.started)
            found = true;
          }
      }
      
      if (found) {
        if (!this.activity.isFinishing())
          this.activity.finish();
      }
    } catch (Exception e) {
    }
  }
}
