/*
 * Keeps per-code counters in the shared "stat" preference store and turns them into a
 * pipe-separated report string. incrementCount and clearCounts write the store, while getCount and
 * buildCountsString read it. buildReportString wraps the counts with device and build fields.
 * Every key comes from buildKey, so all access for one code lands on the same entry.
 */
package com.lanvivo.mobilesafe.opti.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.lanvivo.mobilesafe.opti.config.SdkConfig;
import com.lanvivo.mobilesafe.opti.stat.experience.ExperienceReporter.ActionCode;
import com.lanvivo.mobilesafe.opti.stat.experience.ExperienceReporter.EventCode;
import com.qihoo360.mobilesafe.share.IpcPref;
import com.qihoo360.mobilesafe.utils.ActivityHelper;
import com.qihoo360.mobilesafe.utils.DeviceUtils;

import java.util.HashSet;

public class StatCounter {
    private static final String TAG = StatCounter.class.getSimpleName();
    private static final String STAT_PREF_NAME = "stat";
    public static int defaultFlags = 0;

    static {
        // MODE_MULTI_PROCESS exists from API 11 on, so older devices keep 0.
        if (Build.VERSION.SDK_INT >= 11) {
            defaultFlags = Context.MODE_MULTI_PROCESS;
        }
    }

    /**
     * Reads the current value (0 if absent), adds one and commits synchronously. For example, the
     * first call for code 7 stores 1 under key "07".
     */
    public static void incrementCount(Context c, int code){
        final String key = buildKey(code);

        SharedPreferences pref = IpcPref.getPreferences(STAT_PREF_NAME);
        SharedPreferences.Editor editor = pref.edit();
        int count = pref.getInt(key, 0);
        count++;
        editor.putInt(key, count);
        editor.commit();
    }

    /**
     * Any read failure, such as a non-int value stored under the key, is logged and reported as 0.
     */
    private static int getCount(Context c, int code){
        SharedPreferences pref = IpcPref.getPreferences(STAT_PREF_NAME);
        try {
            return pref.getInt(buildKey(code), 0);
        } catch (Throwable e) {
            Log.e(TAG, "error function=" + code, e);
        }
        return 0;
    }

    /**
     * Removes the key of every EventCode and ActionCode in one commit, including the stored error
     * string. Keys for codes outside both enums stay.
     */
    public static void clearCounts(Context c){
        SharedPreferences pref = IpcPref.getPreferences(STAT_PREF_NAME);
        SharedPreferences.Editor editor = pref.edit();

        for(EventCode sc : EventCode.values()){
            String key = buildKey(sc.code);
            editor.remove(key);
        }

        for(ActionCode ac : ActionCode.values()){
            String key = buildKey(ac.code);
            editor.remove(key);
        }
        editor.commit();
    }

    /**
     * Prefixes the decimal code with a zero; for example, 2001 becomes "02001".
     */
    private static String buildKey(int code){
        return String.format("0%d", code);
    }

    /**
     * Returns "" when there are no counts. Otherwise the device id is passed through
     * ActivityHelper.digest, and the fields follow as label:value pairs joined by "|", with Sdt
     * last holding the counts.
     */
    public static String buildReportString(Context context){
        String counts = buildCountsString(context);
        if("".equals(counts)){
            return "";
        }
        StringBuilder sb = new StringBuilder(1024);
        sb.append("Smid:").append(ActivityHelper.digest(DeviceUtils.getDeviceId(context)));
        sb.append("|Suv:165");
        sb.append("|Svr:2.0.2.1038");
        sb.append("|Sci:").append(SdkConfig.getChannelId(context));
        sb.append("|Smd:").append(Build.MODEL);
        sb.append("|Sdt:").append(counts);
        return sb.toString();
    }

    /**
     * Each entry has the form "%code,value", e.g. code 7 with count 3 gives "%7,3". Only counts
     * above 0 appear, each code once. Next comes the stored error string, then a fixed code with value 1 for each
     * listed package that is installed. An installed package alone therefore makes the result
     * non-empty.
     */
    private static String buildCountsString(Context context){
        StringBuffer sb = new StringBuffer();
        EventCode[] codes = EventCode.values();
        HashSet<Integer> written = new HashSet<Integer>();
        for(EventCode code : codes){
            int c = getCount(context, code.code);
            // The set keeps a code from being written twice if two EventCode constants share it.
            if(c > 0 && written.add(code.code)){
                sb.append(String.format("%%%d,%d", code.code, c));
            }
        }

        String errorCode = null;
        SharedPreferences pref = IpcPref.getPreferences(STAT_PREF_NAME);
        // A value of another type stored under this key makes getString throw. The exception is
        // logged, and the entry is left out.
        try {
            errorCode = pref.getString(buildKey(ActionCode.CLEAN_MASTER_DIFF_UPDATE_ERROR_CODE.code), null);
        } catch (Exception e) {
            Log.e(TAG, "error", e);
        }
        if(errorCode != null){
            sb.append(String.format("%%%d,%s", ActionCode.CLEAN_MASTER_DIFF_UPDATE_ERROR_CODE.code, errorCode));
        }

        // Each of the seven checks appends its fixed code with value 1 when that package is
        // installed; absent packages add nothing.
        if(NetworkUtils.isPackageInstalled(context, "com.qihoo.cleandroid_cn")){
            sb.append(String.format("%%%d,%s", 2001, "1"));
        }
        if(NetworkUtils.isPackageInstalled(context, "com.cleanmaster.mguard_cn")){
            sb.append(String.format("%%%d,%s", 2002, "1"));
        }
        if(NetworkUtils.isPackageInstalled(context, "com.cleanmaster.mguard")){
            sb.append(String.format("%%%d,%s", 2003, "1"));
        }
        if(NetworkUtils.isPackageInstalled(context, "com.qihoo360.mobilesafe")){
            sb.append(String.format("%%%d,%s", 2004, "1"));
        }
        if(NetworkUtils.isPackageInstalled(context, "com.tencent.qqpimsecure")){
            sb.append(String.format("%%%d,%s", 2005, "1"));
        }
        if(NetworkUtils.isPackageInstalled(context, "cn.opda.a.phonoalbumshoushou")){
            sb.append(String.format("%%%d,%s", 2006, "1"));
        }
        if(NetworkUtils.isPackageInstalled(context, "com.qihoo.appstore")){
            sb.append(String.format("%%%d,%s", 2007, "1"));
        }

        return sb.toString();
    }
}
