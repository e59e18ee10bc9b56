/*
 * Launches a Java main class through the device's app_process binary using a supplied
 * ProcessRunner. CLASSPATH is set to a private file, which is re-extracted from assets when it is
 * missing or stale.
 */
package com.lanvivo.mobilesafe.opti.util;

import android.content.Context;

import com.qihoo360.mobilesafe.support.root.BinaryFinder;
import com.qihoo360.mobilesafe.support.root.ProcessRunner;
import com.qihoo360.mobilesafe.utils.ActivityHelper;

import java.io.File;
import java.util.ArrayList;

public final class ProcessLauncher {
	
	private static String appProcessPath = null;
	
	/**
	 * A found path is cached, but a null result is not, so the search repeats on each call.
	 */
	private static String getAppProcessPath() {
		if (appProcessPath == null) {
			appProcessPath = BinaryFinder.findPath("app_process");
		}
		return appProcessPath;
	}

	/**
	 * Returns -1 without running anything when suProcess is null or app_process is not found, and
	 * otherwise returns 0 after calling run. The command line is the app_process path, then
	 * mainClass, then args.
	 */
	public static int execute(ProcessRunner suProcess, Context context, String path, String mainClass, ArrayList<String> args) {
		if (suProcess != null && getAppProcessPath() != null) {
			ArrayList<String> listArgs = new ArrayList<>(5);
			listArgs.add(getAppProcessPath());
			listArgs.add(mainClass);
			listArgs.addAll(args);

			ArrayList<String> listEnv = new ArrayList<>(1);
			StringBuilder sbEnv = new StringBuilder().append("CLASSPATH=");
			boolean needOverWrite = false;
			File file = context.getFileStreamPath(path);
			if (file == null || !file.exists() || !file.isFile()) {
				needOverWrite = true;
			} else if (ActivityHelper.getLocalStamp(context, path) != TimestampStore.readAssetTimestamp(context, path)) {
				needOverWrite = true;
			}
			
			if (needOverWrite) {
				ActivityHelper.extractFile(context, path);
			}
			
			sbEnv.append(context.getFileStreamPath(path).getAbsolutePath());
			listEnv.add(sbEnv.toString());
			suProcess.run(ActivityHelper.resolveCommand(getAppProcessPath(), "app_process"), listArgs, listEnv, null);
			return 0;
		}
		return -1;
	}
	
}
