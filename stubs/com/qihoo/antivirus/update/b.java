// Stand-in for the update library com.qihoo.antivirus.update.b and its update server.
//
// The server is an update description read from the address the setting filerec.update.url names
// (Java system property, default http://127.0.0.1:8360/filerec/update.properties): a file: URL or
// an http server on 127.0.0.1. For http the check's env (cid, client_log, product, ...) and the
// current version go along as query parameters. The description is a UTF-8 properties file:
//   version=2.0.3.1100        newest version, dotted numbers
//   desc=...                  what the new version brings
//   size=123456               full APK size in bytes (absent: the APK file's length for a file: APK)
//   patch_size=0              patch size in bytes, 0 = no patch
//   force=0                   1 or true = forced update
//   apk=filerec-2.0.3.apk     where the APK is, absolute or relative to the description's address
//   patch=...                 optional: where the package built from the patch is (no binary diff
//                             here); an incremental download without it reports APK_PATCH_ERROR_E
// Results go out as broadcasts com.qihoo.antivirus.update.action.* holding the permission named in
// env "permission": UPDATE_NOTICE_E (newer version), INSTALL_NOTICE_E (newer version whose APK is
// already downloaded, and the end of a download), UPDATE_CHECK_OVER_E (nothing newer),
// APP_PROGRESS_E (current/total bytes), APK_PATCH_ERROR_E and ERROR_E with error_code: "101" bad
// description, "102" no APK named, "201" description unreachable, "301" APK download failed.
// The APK is saved as files/update/<product>_<version>.apk of the app.
package com.qihoo.antivirus.update;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public final class b {
    private static final String ACTION = "com.qihoo.antivirus.update.action.";
    private static final String PREFS = "update_sdk";

    private static Task task;

    /** Starts a check of version against the description. 0 started, -1 busy, -2 bad arguments. */
    public static synchronized int a(Context context, final String version, final HashMap<String, String> env) {
        if (context == null || TextUtils.isEmpty(version) || env == null) {
            return -2;
        }
        if (task != null) {
            return -1;
        }
        final Context app = context.getApplicationContext();
        app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("version", version)
                .putString("product", env.get("product")).putString("permission", env.get("permission")).commit();
        start(new Task(app) {
            @Override
            void work() throws IOException {
                check(this, version, env);
            }
        });
        return 0;
    }

    /** Starts the download of the newest APK, the patch-built one when incremental. */
    public static synchronized void a(Context context, final boolean incremental) {
        if (context == null || task != null) {
            return;
        }
        start(new Task(context.getApplicationContext()) {
            @Override
            void work() throws IOException {
                download(this, incremental);
            }
        });
    }

    /** Stops a running check or download; it sends nothing more. */
    public static synchronized void a(Context context, String product) {
        if (task != null) {
            task.cancelled = true;
            task = null;
        }
    }

    private static void start(Task t) {
        task = t;
        new Thread(t, "update-sdk").start();
    }

    private static synchronized void end(Task t) {
        if (task == t) {
            task = null;
        }
    }

    private static void check(Task t, String version, Map<String, String> env) throws IOException {
        final Map<String, String> query = new TreeMap<String, String>(env);
        query.put("version", version);
        final Properties d = readDescription(t, query);
        if (d == null) {
            return;
        }
        final String newest = d.getProperty("version", "");
        if (compareVersions(newest, version) <= 0) {
            t.send(new Intent(ACTION + "UPDATE_CHECK_OVER_E"), true);
            return;
        }
        final String size = String.valueOf(fullSize(t, d));
        final File apk = apkFile(t.context, newest);
        final Intent result;
        if (apk.exists() && size.equals(String.valueOf(apk.length()))) {
            result = new Intent(ACTION + "INSTALL_NOTICE_E");
            result.putExtra("app_path", apk.getAbsolutePath());
        } else {
            result = new Intent(ACTION + "UPDATE_NOTICE_E");
            result.putExtra("app_patch_size", d.getProperty("patch_size", "0"));
            result.putExtra("app_size", size);
        }
        t.send(versionExtras(result, d), true);
    }

    private static void download(Task t, boolean incremental) throws IOException {
        final SharedPreferences prefs = t.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final Map<String, String> query = new TreeMap<String, String>();
        query.put("product", prefs.getString("product", ""));
        query.put("version", prefs.getString("version", ""));
        query.put("mode", incremental ? "patch" : "full");
        final Properties d = readDescription(t, query);
        if (d == null) {
            return;
        }
        final String where = d.getProperty(incremental ? "patch" : "apk", "");
        if (TextUtils.isEmpty(where)) {
            t.send(incremental ? new Intent(ACTION + "APK_PATCH_ERROR_E") : error("102"), true);
            return;
        }
        final File apk = apkFile(t.context, d.getProperty("version", ""));
        final File part = new File(apk.getPath() + ".part");
        apk.getParentFile().mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            final URLConnection c = open(new URL(t.base, where));
            in = c.getInputStream();
            long total = c.getContentLengthLong();
            if (total <= 0) {
                total = fullSize(t, d);
            }
            out = new FileOutputStream(part);
            final byte[] buf = new byte[16 * 1024];
            long cur = 0;
            long shown = -1;
            int n;
            while ((n = in.read(buf)) > 0) {
                if (t.cancelled) {
                    return;
                }
                out.write(buf, 0, n);
                cur += n;
                if (total > 0 && cur * 100 / total != shown) {
                    shown = cur * 100 / total;
                    final Intent p = new Intent(ACTION + "APP_PROGRESS_E");
                    p.putExtra("current", cur);
                    p.putExtra("total", total);
                    t.send(p, false);
                }
            }
        } catch (IOException e) {
            t.send(error("301"), true);
            return;
        } finally {
            close(in);
            close(out);
            if (t.cancelled) {
                part.delete();
            }
        }
        apk.delete();
        if (!part.renameTo(apk)) {
            t.send(error("301"), true);
            return;
        }
        final Intent notice = new Intent(ACTION + "INSTALL_NOTICE_E");
        notice.putExtra("app_path", apk.getAbsolutePath());
        t.send(versionExtras(notice, d), true);
    }

    /** Reads the description; sends the error and returns null when it can't. */
    private static Properties readDescription(Task t, Map<String, String> query) throws IOException {
        final Properties d = new Properties();
        InputStream in = null;
        try {
            t.base = new URL(System.getProperty("filerec.update.url",
                    "http://127.0.0.1:8360/filerec/update.properties"));
            URL url = t.base;
            if (url.getProtocol().startsWith("http")) {
                final StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> e : query.entrySet()) {
                    sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                }
                url = new URL(url + (url.getQuery() == null ? "?" : "&") + sb);
            }
            in = open(url).getInputStream();
            d.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            t.send(error("201"), true);
            return null;
        } finally {
            close(in);
        }
        if (TextUtils.isEmpty(d.getProperty("version"))) {
            t.send(error("101"), true);
            return null;
        }
        return d;
    }

    private static URLConnection open(URL url) throws IOException {
        final URLConnection c = url.openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(20000);
        if (c instanceof HttpURLConnection && ((HttpURLConnection) c).getResponseCode() != 200) {
            throw new IOException("HTTP " + ((HttpURLConnection) c).getResponseCode() + " for " + url);
        }
        return c;
    }

    private static long fullSize(Task t, Properties d) throws IOException {
        final String size = d.getProperty("size");
        if (!TextUtils.isEmpty(size)) {
            return Long.parseLong(size.trim());
        }
        final URL apk = new URL(t.base, d.getProperty("apk", ""));
        return "file".equals(apk.getProtocol()) ? new File(apk.getPath()).length() : 0;
    }

    private static Intent versionExtras(Intent i, Properties d) {
        i.putExtra("app_version", d.getProperty("version"));
        i.putExtra("app_desc", d.getProperty("desc", ""));
        final String force = d.getProperty("force", "0").trim();
        i.putExtra("force", "1".equals(force) || "true".equalsIgnoreCase(force) ? "1" : "0");
        return i;
    }

    private static Intent error(String code) {
        return new Intent(ACTION + "ERROR_E").putExtra("error_code", code);
    }

    private static File apkFile(Context context, String version) {
        final String product = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("product", "app");
        return new File(new File(context.getFilesDir(), "update"), product + "_" + version + ".apk");
    }

    /** Dotted versions compared part by part as numbers: 2.0.10 is newer than 2.0.9. */
    static int compareVersions(String x, String y) {
        final String[] p = x.trim().split("\\.");
        final String[] q = y.trim().split("\\.");
        for (int i = 0; i < Math.max(p.length, q.length); i++) {
            final long u = i < p.length ? number(p[i]) : 0;
            final long v = i < q.length ? number(q[i]) : 0;
            if (u != v) {
                return u < v ? -1 : 1;
            }
        }
        return 0;
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    private abstract static class Task implements Runnable {
        final Context context;
        volatile boolean cancelled;
        boolean done;
        URL base;

        Task(Context context) {
            this.context = context;
        }

        abstract void work() throws IOException;

        @Override
        public final void run() {
            try {
                work();
            } catch (Exception e) {
                send(error("101"), true); // e.g. a size that is no number
            } finally {
                end(this);
            }
        }

        /** Sends a broadcast unless the task was stopped or already sent its result (last). */
        final void send(Intent i, boolean last) {
            if (cancelled || done) {
                return;
            }
            if (last) {
                done = true;
                end(this); // free for the next call before the app hears the result
            }
            final String permission = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("permission", null);
            context.sendBroadcast(i, permission);
        }
    }
}
