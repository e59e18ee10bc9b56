package com.qihoo360.mobilesafe.utils;

import android.content.Context;
import android.util.Log;

import com.lanvivo.mobilesafe.opti.util.TimestampStore;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * Stamps and extraction of bundled files, the device-id digest, and a network hook.
 */
public final class ActivityHelper {
    private static final String TAG = ActivityHelper.class.getSimpleName();

    /**
     * Called when mobile data is found off; nothing listens here.
     */
    public static void onMobileDataOff() {
    }

    /**
     * The stamp TimestampStore.writeTimestamp wrote for the extracted file; 0 when there is none.
     */
    public static long getLocalStamp(Context context, String name) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput(name + ".timestamp")));
            try {
                return Long.parseLong(reader.readLine().trim());
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Copies the asset to the app's files and stamps the copy with the asset's stamp.
     */
    public static void extractFile(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            try {
                OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "extract " + name, e);
            return;
        }
        TimestampStore.writeTimestamp(context, name, TimestampStore.readAssetTimestamp(context, name));
    }

    /**
     * The path found, else the bare name for the shell to look up.
     */
    public static String resolveCommand(String path, String name) {
        return path != null ? path : name;
    }

    /**
     * MD5 of the text as 32 lower-case hex digits.
     */
    public static String digest(String text) {
        try {
            StringBuilder sb = new StringBuilder(32);
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
