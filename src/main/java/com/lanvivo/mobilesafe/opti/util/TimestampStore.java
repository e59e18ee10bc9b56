/*
 * Reads and writes a decimal timestamp kept under a library name as "<name>.timestamp".
 * readAssetTimestamp reads it from the app's assets, and writeTimestamp stores it in the app's
 * private files. Read failures of any kind yield 0.
 */
package com.lanvivo.mobilesafe.opti.util;

import android.content.Context;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TimestampStore {
    private static final String TAG = TimestampStore.class.getSimpleName();

    public static long readAssetTimestamp(Context context, String libName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(libName + ".timestamp");
        } catch (Exception e) {
        }
        if (is != null) {
            return parseTimestamp(is);
        }
        return 0;
    }

    /**
     * Parses only the first line, so an asset holding "1234" followed by more lines gives 1234.
     * Empty or non-numeric content logs the error and returns 0, and both streams are closed in
     * the finally block.
     */
    private static long parseTimestamp(InputStream is) {
        long timestamp = 0;
        DataInputStream dataStream = null;
        try {
            dataStream = new DataInputStream(is);
            timestamp = Long.parseLong(dataStream.readLine());
        } catch (Exception e) {
            Log.e(TAG , "", e);
        } finally {
            try {
                if (dataStream != null)
                    dataStream.close();
                if (is != null)
                    is.close();
            } catch (Exception e) {
                Log.e(TAG , "", e);
            }
        }
        return timestamp;
    }

    /**
     * MODE_PRIVATE replaces any existing file. The value is written as digits with no newline, so
     * 1234 becomes the four characters "1234".
     */
    public static void writeTimestamp(Context ctx, String libName, long timestamp) {
        FileOutputStream os = null;
        DataOutputStream ds = null;
        try {
            os = ctx.openFileOutput(libName + ".timestamp", Context.MODE_PRIVATE);
            ds = new DataOutputStream(os);
            ds.writeBytes(String.valueOf(timestamp));
        } catch (IOException e) {
            Log.e(TAG , "", e);
        } finally {
            try {
                if (ds != null)
                    ds.close();
                if (os != null)
                    os.close();
            } catch (Exception e) {
                Log.e(TAG , "", e);
            }
        }
    }
}
