/*
 * Checks the rules the updater applies before and while it asks the server: numeric version
 * comparison, an eight-hour wait with two blocked windows each hour, the usage counts sent with
 * each check, and the order in which the channel id is looked up. The count test runs a real HTTP
 * server on a free loopback port, points the update URL property at it, and drives
 * CheckUpdateService through the inherited run and await helpers. The channel test builds small
 * zip files to stand as the app's APK. Before each lookup it clears three static caches, because a
 * cached id would otherwise answer every later call.
 */
package com.lanvivo.mobilesafe.opti.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanvivo.mobilesafe.channel.ChannelIdResolver;
import com.lanvivo.mobilesafe.channel.ChannelProvider;
import com.lanvivo.mobilesafe.opti.config.SdkConfig;
import com.lanvivo.mobilesafe.opti.pref.MainPrefs;
import com.lanvivo.mobilesafe.opti.stat.experience.ExperienceReporter;
import com.lanvivo.mobilesafe.opti.util.StatCounter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The rules the updater rests on: versions, the time gate, usage counters, the channel id. */
@RunWith(RobolectricTestRunner.class)
public class UpdateRulesTest extends UpdateTestSupport {

    @Test
    public void versionsCompareByNumber() {
        // Parts compare as numbers, so 10 in the third part beats 2, even though "10" sorts before
        // "2" as text.
        MainPrefs.putString("newest_version", "2.0.10.1");
        assertTrue(UpdateManager.hasNewerVersion());
        MainPrefs.putString("newest_version", "2.0.2.1039");
        assertTrue(UpdateManager.hasNewerVersion());
        // 1039 is newer and 1038 is not, so the running version compares at least equal to
        // 2.0.2.1038 and below 2.0.2.1039; an equal version does not count as newer.
        MainPrefs.putString("newest_version", "2.0.2.1038");
        assertFalse(UpdateManager.hasNewerVersion());
        MainPrefs.putString("newest_version", "2.0.1.9999");
        assertFalse(UpdateManager.hasNewerVersion());
        // An empty stored version never counts as newer.
        MainPrefs.putString("newest_version", "");
        assertFalse(UpdateManager.hasNewerVersion());
    }

    /** Outside minutes :58-:02 and :28-:32 a check is due 8 h after the last one. */
    static boolean openMinute() {
        int m = Calendar.getInstance().get(Calendar.MINUTE);
        // The closed minutes are 58, 59, 0, 1, 2 and 28 through 32; for example minute 2 passes m
        // < 3 and gives false, while minute 33 gives true.
        return !(m >= 58 || m < 3 || (m >= 28 && m < 33));
    }

    @Test
    public void checksWaitEightHoursOutsideTheBusyMinutes() {
        long now = System.currentTimeMillis();
        // One hour since the last check is too soon whatever the minute, even with the argument
        // true.
        MainPrefs.putString("update_last_time", String.valueOf(now - 60 * 60 * 1000L));
        assertFalse(UpdateManager.isTimeToCheck(true));
        MainPrefs.putString("update_last_time", String.valueOf(now - 9 * 60 * 60 * 1000L));
        boolean open = openMinute();
        // Nine hours is past the wait, so the answer depends only on the current minute.
        assertEquals(open, UpdateManager.isTimeToCheck(false));
        // With false the check leaves the stored time untouched.
        assertEquals(String.valueOf(now - 9 * 60 * 60 * 1000L), MainPrefs.getString("update_last_time", ""));
        // An empty stored time counts as long ago; with true the time is written only when the
        // check is allowed.
        MainPrefs.putString("update_last_time", "");
        assertEquals(open, UpdateManager.isTimeToCheck(true));
        assertEquals(open, !MainPrefs.getString("update_last_time", "").isEmpty());
    }

    @Test
    public void countsTravelAsClientLogAndAreCleared() throws Exception {
        final List<String> logs = new ArrayList<String>();
        // Port 0 lets the system pick a free port, which getAddress reads back when the URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update", new HttpHandler() {
            public void handle(HttpExchange x) throws java.io.IOException {
                for (String p : x.getRequestURI().getRawQuery().split("&")) {
                    if (p.startsWith("client_log=")) {
                        // Skips the 11 characters of "client_log=" and URL-decodes the rest.
                        logs.add(URLDecoder.decode(p.substring(11), "UTF-8"));
                    }
                }
                // Answers with version 2.0.2.1038, which the first test shows is not newer, so the
                // check ends without an update.
                byte[] body = "version=2.0.2.1038\n".getBytes("UTF-8");
                x.sendResponseHeaders(200, body.length);
                x.getResponseBody().write(body);
                x.close();
            }
        });
        server.start();
        try {
            System.setProperty("filerec.update.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/update");
            ExperienceReporter.report(app, ExperienceReporter.EventCode.FILEREC_START_SCAN.code);
            ExperienceReporter.report(app, ExperienceReporter.EventCode.FILEREC_START_SCAN.code);
            ExperienceReporter.report(app, ExperienceReporter.EventCode.FILEREC_START_RESTORE.code);
            // Two scans and one restore reach the first log as code,count pairs: 1001 twice and
            // 1002 once.
            check(logs, 1);
            assertTrue(logs.get(0), logs.get(0).endsWith("|Sdt:%1001,2%1002,1"));
            // Once sent, the counts are cleared, so neither the local report nor the next check's
            // log carries 1001 again.
            assertFalse(StatCounter.buildReportString(app).contains("%1001"));
            check(logs, 2);
            assertFalse(logs.get(1).contains("%1001"));

            MainPrefs.putBoolean("user_experience", false);
            // Clears the cached flag so the reporter rereads the preference set just above; while
            // it is off, a report is not counted.
            setStatic(ExperienceReporter.class, "enabled", null);
            ExperienceReporter.report(app, ExperienceReporter.EventCode.FILEREC_START_SCAN.code);
            assertFalse(StatCounter.buildReportString(app).contains("%1001"));
        } finally {
            server.stop(0);
        }
    }

    /**
     * A check counts as done when the server has seen n logs and the recorder holds a notify of
     * type 5; seen is then cleared so the next call waits for its own.
     */
    private void check(final List<String> logs, final int n) throws Exception {
        run(new android.content.Intent(app, CheckUpdateService.class).setAction("update.action.check").putExtra("extra_type", 1));
        await("check " + n, new Callable<Boolean>() {
            public Boolean call() {
                return logs.size() == n && seen.contains("5");
            }
        });
        seen.clear();
    }

    /**
     * Builds a one-entry zip at the app's source path; the entry is the marker name, or
     * classes.dex when marker is null, and a null comment leaves the zip without one.
     */
    private void apk(String comment, String marker) throws Exception {
        File f = tmp.newFile();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f));
        zip.putNextEntry(new ZipEntry(marker == null ? "classes.dex" : marker));
        zip.closeEntry();
        zip.setComment(comment);
        zip.close();
        app.getApplicationInfo().sourceDir = f.getPath();
    }

    private int channelId() throws Exception {
        // All three caches are reset so getChannelId looks the sources up again instead of
        // returning an earlier answer.
        setStatic(SdkConfig.class, "cachedChannelId", -1);
        setStatic(ChannelIdResolver.class, "cachedChannelId", -1);
        setStatic(ChannelProvider.class, "channel", null);
        return SdkConfig.getChannelId(app);
    }

    @Test
    public void channelIdFollowsTheSourcesInOrder() throws Exception {
        apk("channel100200", "META-INF/qhcid_100300_x");
        app.getSharedPreferences("sdk_apk_info", Context.MODE_PRIVATE).edit().putString("sdk_apk_channel", "channel100100").commit();
        // The stored sdk_apk_channel string wins over both the zip comment and the META-INF
        // marker.
        assertEquals(100100, channelId());
        app.getSharedPreferences("sdk_apk_info", Context.MODE_PRIVATE).edit().clear().commit();
        // With the preference cleared, the zip comment gives 100200, which is also saved as
        // qh_cid.
        assertEquals(100200, channelId());
        assertEquals(100200, MainPrefs.getInt("qh_cid"));

        // Cleared again so the preference cannot answer before the APK does.
        app.getSharedPreferences("sdk_apk_info", Context.MODE_PRIVATE).edit().clear().commit();
        apk(null, "META-INF/qhcid_100300_x");
        // Without a comment, the saved qh_cid still wins over the marker entry.
        assertEquals(100200, channelId());
        MainPrefs.remove("qh_cid");
        // Only once qh_cid is gone does the marker name give 100300.
        assertEquals(100300, channelId());

        MainPrefs.remove("qh_cid");
        // A path to a file that does not exist leaves no APK to read, so the lookup falls back to
        // the assets and records qch_default1 as the channel string.
        app.getApplicationInfo().sourceDir = new File(tmp.getRoot(), "none.apk").getPath();
        assertEquals(assetsId(), channelId());
        assertEquals("qch_default1", app.getSharedPreferences("sdk_apk_info", Context.MODE_PRIVATE).getString("sdk_apk_channel", null));
    }

    /** assets cid.dat's first line, else the default 100134. */
    private int assetsId() {
        try {
            InputStream in = app.getAssets().open("cid.dat");
            String line = new java.io.BufferedReader(new java.io.InputStreamReader(in)).readLine();
            in.close();
            // parseInt throws on a non-number and trim throws on the null line of an empty file;
            // like a missing asset, both land in the catch.
            return Integer.parseInt(line.trim());
        } catch (Exception e) {
            return 100134;
        }
    }
}
