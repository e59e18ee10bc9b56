/*
 * Walks the update flow through CheckUpdateService and UpdateScreen. A check started from state 1
 * ends in an offer (state 4), a no-new-version message or an error, and downloading from the offer
 * ends at the package installer. describe, online, run, nextService, nextActivity, screen,
 * awaitSeen, apk and DESC come from UpdateTestSupport. seen collects the values and actions
 * broadcast during a test, and several assertions use it to check their order. Robolectric only
 * records started services and activities, so each test takes the recorded intent and runs or
 * builds it explicitly.
 */
package com.lanvivo.mobilesafe.opti.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvivo.filerec.R;
import com.lanvivo.mobilesafe.opti.pref.MainPrefs;
import com.lanvivo.mobilesafe.opti.util.NetworkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

/** The update flow from the settings menu's "update" (UpdateScreen state 1) to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateFlowTest extends UpdateTestSupport {

    static String text(UpdateScreen s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    /** State 1 → check → the offer (state 4) from the broadcast UPDATE_NOTICE_E. */
    UpdateScreen checkAndOffer() throws Exception {
        UpdateScreen checking = screen(1);
        // Running the check starts a new UpdateScreen for the offer rather than reusing the
        // checking screen, which must be finishing.
        run(nextService("update.action.check"));
        UpdateScreen offer = screen(nextActivity(UpdateScreen.class.getName()));
        assertEquals(4, offer.getIntent().getIntExtra("ui_update_type", 0));
        assertTrue(seen.contains("4"));
        assertTrue(checking.isFinishing());
        return offer;
    }

    @Test
    public void newVersionIsOfferedDownloadedAndInstalled() throws Exception {
        online(false);
        // describe takes a version, a forced flag and a patch size: with patch 0 the download uses
        // extra_mode 3, with 2048 it uses 2, and a forced flag of 1 hides cancel.
        describe("2.0.3.1100", "0", "0");
        UpdateScreen offer = checkAndOffer();
        assertTrue(text(offer, R.id.dialog_factory_msg).contains("2.0.3.1100"));
        assertTrue(text(offer, R.id.dialog_factory_msg).contains(DESC));
        // With no patch, the size shown is the full apk's length, formatted the way the screen
        // formats it.
        assertEquals(NetworkUtils.formatSize(apk.length()), text(offer, R.id.update_total_size_info));
        assertEquals(View.VISIBLE, offer.findViewById(R.id.btn_left).getVisibility());

        // Cleared so the order check below covers only the download's broadcasts.
        seen.clear();
        offer.findViewById(R.id.btn_middle).performClick();
        assertEquals(offer.getString(R.string.update_progress_title), text(offer, R.id.dialog_factory_title));
        Intent download = nextService("update.action.apk");
        assertEquals(3, download.getIntExtra("extra_mode", 0));
        run(download);

        Intent install = nextActivity(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        // "2" must appear and its last occurrence must come before the first "6"; seen's text is
        // the failure message.
        assertTrue(seen.toString(), seen.contains("2") && seen.lastIndexOf("2") < seen.indexOf("6"));
        assertTrue(offer.isFinishing());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download leaves a notification with id 360.
        assertNotNull(shadowOf(nm).getNotification(360));
        // download_local records the path handed to the installer.
        assertEquals(install.getData().getPath(), MainPrefs.getString("download_local", ""));
    }

    /** The check's update process is still listed when the user taps download, and exits on the stop. */
    @Test
    public void downloadAfterTheCheckProcessExitsStillInstalls() throws Exception {
        online(false);
        describe("2.0.3.1100", "0", "0");
        UpdateScreen offer = checkAndOffer();
        // A running process named with the ":update" suffix, listed through the shadow
        // ActivityManager.
        final ActivityManager.RunningAppProcessInfo update = new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":update", 2, null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(update));
        offer.findViewById(R.id.btn_middle).performClick();
        Intent download = nextService("update.action.apk");
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500); // within the service's first one-second poll
                } catch (InterruptedException ignored) {
                }
                // Renaming the entry makes the update process look exited at the service's next
                // poll.
                update.processName = "exited";
            }
        }.start();
        run(download);
        assertEquals(apk.length(), new File(nextActivity(Intent.ACTION_VIEW).getData().getPath()).length());
    }

    @Test
    public void sameVersionSaysNoNewVersion() throws Exception {
        // awaitSeen("5") below waits for the no-new-version broadcast; the message then shows on
        // the same checking screen.
        describe("2.0.2.1038", "0", "0");
        UpdateScreen checking = screen(1);
        run(nextService("update.action.check"));
        awaitSeen("5");
        assertEquals(checking.getString(R.string.update_no_new_version_message), text(checking, R.id.dialog_factory_msg));
        assertFalse(UpdateManager.hasNewerVersion());
    }

    @Test
    public void unreachableDescriptionShowsErrorWithRetry() throws Exception {
        online(false);
        // Binding to port 0 picks a free port; closing it leaves nothing listening, so the
        // connection is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // filerec.update.url is where the check fetches the update description from.
        System.setProperty("filerec.update.url", "http://127.0.0.1:" + closed.getLocalPort() + "/update.properties");
        UpdateScreen checking = screen(1);
        run(nextService("update.action.check"));
        awaitSeen("3");
        assertEquals(checking.getString(R.string.update_title_error), text(checking, R.id.dialog_factory_title));
        assertEquals(checking.getString(R.string.update_retry), text(checking, R.id.btn_middle));
        checking.findViewById(R.id.btn_middle).performClick();
        // Retry after a failed description starts a full download, extra_mode 3.
        assertEquals(3, nextService("update.action.apk").getIntExtra("extra_mode", 0));
    }

    @Test
    public void missingPatchShowsPatchErrorWithRetry() throws Exception {
        online(false);
        // A 2048-byte patch makes the download use extra_mode 2; that download fails with the
        // patch error.
        describe("2.0.3.1100", "0", "2048");
        UpdateScreen offer = checkAndOffer();
        assertEquals(NetworkUtils.formatSize(2048), text(offer, R.id.update_patch_size_info));
        offer.findViewById(R.id.btn_middle).performClick();
        Intent download = nextService("update.action.apk");
        assertEquals(2, download.getIntExtra("extra_mode", 0));
        run(download);
        awaitSeen("3");
        assertEquals(offer.getString(R.string.update_app_title_error), text(offer, R.id.dialog_factory_title));
        assertEquals(offer.getString(R.string.update_retry), text(offer, R.id.btn_middle));
        // The progress bar is hidden on the error and shown again once retry is tapped.
        assertEquals(View.GONE, offer.findViewById(R.id.update_progressbar).getVisibility());
        offer.findViewById(R.id.btn_middle).performClick();
        assertEquals(View.VISIBLE, offer.findViewById(R.id.update_progressbar).getVisibility());
    }

    @Test
    public void rotationKeepsTheDownloadCancelStopsIt() throws Exception {
        ActivityController<UpdateScreen> c = Robolectric.buildActivity(UpdateScreen.class,
                new Intent(app, UpdateScreen.class).putExtra("ui_update_type", 2)).setup();
        // recreate destroys and rebuilds the screen as a rotation would; no stopped service means
        // the download survived it.
        c.recreate();
        assertNull(shadowOf(app).getNextStoppedService());
        // In state 2 btn_middle cancels, which stops CheckUpdateService.
        c.get().findViewById(R.id.btn_middle).performClick();
        assertEquals(CheckUpdateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void forcedUpdateHidesCancelAndClosesTheUi() throws Exception {
        describe("2.0.3.1100", "1", "0");
        UpdateScreen offer = checkAndOffer();
        // A forced update hides the left button, so the fork is the only way to close it, and that
        // closes the UI.
        assertEquals(View.GONE, offer.findViewById(R.id.btn_left).getVisibility());
        offer.findViewById(R.id.dialog_factory_fork).performClick();
        awaitSeen("filerec_update_close_ui");
    }

    @Test
    public void showinfoBringsBackAPendingPrompt() throws Exception {
        MainPrefs.putString("newest_version", "2.0.3.1100");
        MainPrefs.putString("update_desp", DESC);
        // The prefs hold a newer version, its description and a check time of now, while
        // isUpdateInfoShown is still false.
        MainPrefs.putString("update_last_time", String.valueOf(System.currentTimeMillis()));
        assertFalse(UpdateManager.isUpdateInfoShown(app));
        // showinfo opens the offer for the stored version and marks it shown.
        run(new Intent(app, CheckUpdateService.class).setAction("update.action.showinfo"));
        UpdateScreen offer = screen(nextActivity(UpdateScreen.class.getName()));
        assertTrue(text(offer, R.id.dialog_factory_msg).contains("2.0.3.1100"));
        assertTrue(UpdateManager.isUpdateInfoShown(app));
    }
}
