/*
 * Polls the foreground task about once a second if the screen was on at creation, and schedules
 * one update check 5 s after start. Each poll reads the top activity, records package switches in
 * mLastPkgName and posts messages to a handler on the main thread. It treats three configured page
 * classes and the launcher's home activities as special cases. All Handler work goes through
 * ResidentHandler, which holds the service weakly; onDestroy drops every pending message and then
 * starts the service again.
 */
package com.lanvivo.mobilesafe.opti.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.lanvivo.mobilesafe.opti.update.CheckUpdateService;
import com.lanvivo.mobilesafe.opti.update.UpdateManager;
import com.lanvivo.mobilesafe.opti.util.EncodedStrings;
import com.qihoo360.mobilesafe.util.ActivityHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ResidentService extends BaseService {
    
	/** Handler 消息 - 轮询最顶层Activity */
	public static final int HANDLER_QUERY_TOP_ACTIVITY = 1;
	/** Handler 消息 - 完成加载主页Activity信息中 */
	public static final int HANDLER_LOADING_HOME_ACTIVITIES = 2;
	/** Handler 消息 - 最顶层为指定页面或主页 */
	private static final int HANDLER_SINGLE_FOLDING = 11;
	/** Handler 消息 - 通知当前包名 */
	private static final int HANDLER_NOTIFY_PACKAGE_CHANGE = 12;
	/** Handler 消息 - 最顶层包名已改变 */
	private static final int HANDLER_INVALIDATE_LAST_PACKAGE_NAME = 13;
	/** Handler 消息 - 检查更新 */
	private static final int HANDLER_CHECK_UPDATE = 14;

	

	/** 本包前缀 */
	private static String sSelfPrefix = "";

	/** 指定类名的部分忽略 */

	private static String sPageClassOne = "";
	
	private static String sPageClassTwo = "";

    private static String sPageClassThree = "";


	/** 系统主页面列表 */
	private ArrayList<String> mHomeList;
	private PackageManager mPm;
	private ActivityManager mAm;
	private Context mContext;
	private String mPkgName;
	/**
	 * Package seen on the previous poll; it stays empty until the first valid one, which
	 * suppresses the change message on the first poll.
	 */
	private String mLastPkgName = "";
	/**
	 * Read only in onCreate, to decide whether polling starts.
	 */
	private boolean mIsScreenOn;

	/**
	 * 用来处理在Service中的消息的Handler.
	 */
	private final Handler mHandler = new ResidentHandler(this);
	

	@Override
    public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		
        new Thread(new Runnable() {

            @Override
            public void run() {
            }
        }).start();


		
		// initialize
		sSelfPrefix = EncodedStrings.getDefaultValue();
		mPkgName = getApplication().getPackageName();	
		sPageClassOne = EncodedStrings.getValueByCode(513);
		sPageClassTwo = EncodedStrings.getValueByCode(514);
		sPageClassThree = EncodedStrings.getValueByCode(515);
		// 屏幕是否开启
		try {
			PowerManager pm =
			                (PowerManager)ActivityHelper.getSystemService(this, Context.POWER_SERVICE);
			// isScreenOn is called by reflection; any failure, including a missing method, counts
			// as screen on, so polling still starts.
			Method m = PowerManager.class.getDeclaredMethod("isScreenOn");
			mIsScreenOn = (Boolean)m.invoke(pm);
		} catch (Exception e) {
			mIsScreenOn = true;
		}

		// 启动轮询最顶层Activity
		if (mIsScreenOn) {
			// A 0 ms delay queues the first query at once; every later poll passes 1000 ms from
			// the handler.
			pollTopActivity(0);
		}
		
		// Sent once and never reposted by the handler, so the update check runs at most once per
		// service creation.
		mHandler.sendEmptyMessageDelayed(HANDLER_CHECK_UPDATE, 5000);
	}

	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		// super.onDestroy runs first and unregisters this service from ServiceRegistry, which may
		// start the registry's one-second kill countdown.
		super.onDestroy();
		
		
		// 清除Handler消息
		mHandler.removeMessages(HANDLER_QUERY_TOP_ACTIVITY);
		// Removing all six message types ends the poll loop, which survives only by reposting
		// HANDLER_QUERY_TOP_ACTIVITY.
		mHandler.removeMessages(HANDLER_SINGLE_FOLDING);
		mHandler.removeMessages(HANDLER_NOTIFY_PACKAGE_CHANGE);
		mHandler.removeMessages(HANDLER_INVALIDATE_LAST_PACKAGE_NAME);
		mHandler.removeMessages(HANDLER_LOADING_HOME_ACTIVITIES);
		mHandler.removeMessages(HANDLER_CHECK_UPDATE);
		
		// 拉活
		Intent intent = new Intent(mContext, ResidentService.class);
		// The fresh instance's onCreate registers again; if that happens within the countdown's
		// second, the process is not killed.
		startService(intent);
	}


	/**
	 * Every branch ends by reposting HANDLER_QUERY_TOP_ACTIVITY after delayed ms, and any pending
	 * one is removed first, so at most one query is ever queued.
	 */
	private void pollTopActivity(long delayed) {
		if (mAm == null) {
			mAm = (ActivityManager)mContext.getSystemService(ACTIVITY_SERVICE);
		}

		// do-while(false) lets each failure break out to the shared reschedule at the end.
		do {
			if (mAm == null) {
				break;
			}
			ComponentName comp = null;
			List<RunningTaskInfo> list = null;
			try {
			    // Asks for just the top task; an exception leaves list null, which is handled like
			    // an empty result.
			    list = mAm.getRunningTasks(1);
			} catch (Exception e) {}
			if (list != null && list.size() > 0) {
				RunningTaskInfo rti = list.get(0);
				comp = rti.topActivity;
			} else {
				notifyPackageChange(null);
				break;
			}

			if (comp == null) {
				// 找不到当前Activity
				notifyPackageChange(null);
				break;
			}

			String pkgName = comp.getPackageName();
			if (TextUtils.isEmpty(pkgName)) {
				// 找不到当前Activity
				notifyPackageChange(pkgName);
				break;
			}

			// Example: with mLastPkgName "a" and top package "b", a message carrying "b" is posted
			// and mLastPkgName becomes "b".
			if (!pkgName.equals(mLastPkgName)) {// 更改
				if (!TextUtils.isEmpty(mLastPkgName)) {
					Message msg = Message.obtain();
					msg.what = HANDLER_INVALIDATE_LAST_PACKAGE_NAME;
					msg.obj = pkgName;
					mHandler.sendMessage(msg);
				}
				mLastPkgName = pkgName;
			}

			// A top activity of this package whose class equals one of the three configured names
			// posts HANDLER_SINGLE_FOLDING instead of a package-change notice, then reschedules
			// and returns.
			if (pkgName.startsWith(sSelfPrefix)) {
				final String topCls = comp.getClassName();
				if (sPageClassOne.equals(topCls) || sPageClassTwo.equals(topCls) 
				        || sPageClassThree.equals(topCls)) {
				    mHandler.sendEmptyMessage(HANDLER_SINGLE_FOLDING);
				    mHandler.removeMessages(HANDLER_QUERY_TOP_ACTIVITY);
					mHandler.sendEmptyMessageDelayed(HANDLER_QUERY_TOP_ACTIVITY,
									delayed);
					return;
				}
			}

			// The home list is loaded lazily and loaded again on any poll that finds it empty.
			if (mHomeList == null || mHomeList.size() <= 0) {
				mHomeList = loadHomeActivities();
			}
			
			if (mHomeList != null) {
				String clsName = comp.getClassName();
				for (String home : mHomeList) {
					// Only class names are compared, so a class in any package with the same name
					// as a home activity also matches.
					if (clsName.equals(home)) {
					    mHandler.sendEmptyMessage(HANDLER_SINGLE_FOLDING);
					    mHandler.removeMessages(HANDLER_QUERY_TOP_ACTIVITY);
						mHandler.sendEmptyMessageDelayed(HANDLER_QUERY_TOP_ACTIVITY,
										delayed);
						return;
					}
				}
			}

			// Reached only when the top activity is neither a configured page nor a home activity.
			notifyPackageChange(pkgName);
		} while (false);

		mHandler.removeMessages(HANDLER_QUERY_TOP_ACTIVITY);
		mHandler.sendEmptyMessageDelayed(HANDLER_QUERY_TOP_ACTIVITY, delayed);
	}

	private void notifyPackageChange(String pkgName) {
		Message msg = Message.obtain();
		msg.what = HANDLER_NOTIFY_PACKAGE_CHANGE;
		// A null pkgName is sent as it is, meaning no top activity was found.
		msg.obj = pkgName;
		mHandler.sendMessage(msg);
	}

	private ArrayList<String> loadHomeActivities() {
		if (mPm == null) {
			mPm = mContext.getPackageManager();
		}

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> ri = null;
		try {
			// Lookup failures are swallowed and treated as an empty list, so the method always
			// returns a non-null list.
			ri = mPm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		} catch (Throwable e) {
		}
		if (ri == null) {
			ri = new ArrayList<ResolveInfo>(1);
		}

		ArrayList<String> home = new ArrayList<String>();
		if (ri != null && ri.size() > 0) {
			for (ResolveInfo r : ri) {
				try {
					String cls = r.activityInfo.name;
					if (r.isDefault) {
						// Default handlers go to the front, so a default launcher is listed before
						// any other home activity.
						home.add(0, cls);
					} else {
						home.add(cls);
					}
				} catch (Exception e) {
				}
			}
		}
		return home;
	}

	private static final class ResidentHandler extends Handler {
		/**
		 * Weak, so queued messages, some delayed by a second, do not keep a destroyed service
		 * reachable; once it is collected, messages are ignored.
		 */
		private final WeakReference<ResidentService> mServiceRef;

		ResidentHandler(ResidentService service) {
			mServiceRef = new WeakReference<ResidentService>(service);
		}

		@Override
		public final void handleMessage(android.os.Message msg) {
			ResidentService service = mServiceRef.get();
			if (service == null) {
				return;
			}

			switch (msg.what) {
			case HANDLER_QUERY_TOP_ACTIVITY:
				// Each query runs a poll that queues the next one 1000 ms later, which keeps the
				// loop going.
				service.pollTopActivity(1000);
				break;

			case HANDLER_LOADING_HOME_ACTIVITIES:
				service.mHomeList = service.loadHomeActivities();
				break;
			case HANDLER_SINGLE_FOLDING:
				break;
			case HANDLER_NOTIFY_PACKAGE_CHANGE:
				break;
			case HANDLER_INVALIDATE_LAST_PACKAGE_NAME:
				break;
			case HANDLER_CHECK_UPDATE:
                // Skipped unless UpdateManager reports a check is due; the request carries the
                // check action and type 0 for CheckUpdateService.
                if (UpdateManager.isTimeToCheck(false)) {
                    Intent i = new Intent(service.getApplicationContext(), CheckUpdateService.class);
                    i.setAction("update.action.check");
                    i.putExtra("extra_type", 0);
                    service.getApplicationContext().startService(i);
                }
			    break;
			}
		}
	}
}
