/*
 * Robolectric tests of the popup menu behind the title bar's setting icon. pick opens the menu,
 * finds the row whose txt_action_name matches a string resource, clicks it and checks that the
 * popup closed. Each test then checks the intent or dialog the item produced. The shared activity
 * field must be assigned before pick runs. The second test runs a scan on MainActivity over a
 * temporary disk image, with RootManager's rooted flag forced on, to reach the image scan screen
 * and its About item.
 */
package com.lanvivo.mobilesafe.widget.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvivo.filerec.R;
import com.lanvivo.mobilesafe.opti.privacysmash.ui.InnerButton;
import com.lanvivo.mobilesafe.opti.privacysmash.ui.MainActivity;
import com.lanvivo.mobilesafe.opti.privacysmash.ui.PrivacySmashAbout;
import com.lanvivo.mobilesafe.opti.privacysmash.ui.PrivacySmashImageScanActivity;
import com.lanvivo.mobilesafe.opti.ui.feedback.FeedbackNewActivity;
import com.lanvivo.mobilesafe.opti.update.UpdateScreen;
import com.lanvivo.mobilesafe.opti.privacysmash.DiskImage;
import com.qihoo360.mobilesafe.support.root.RootManager;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The settings menu of the title bar's setting icon, item by item. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuWindowTest {

    /**
     * Gives each test a fresh folder, so the disk image file never carries over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The screen whose title bar pick taps; each test assigns it before its first pick.
     */
    private Activity activity;

    @After
    public void tearDown() {
        // System properties live for the whole JVM, so clearing this one stops a value set during
        // one test from reaching the next.
        System.clearProperty("filerec.partition");
    }

    /** Taps the setting icon, then the item with this title; the menu closes. */
    private void pick(int titleId) {
        activity.findViewById(R.id.sysclear_title_setting).performClick();
        // Reads the application's most recent popup, which is the one the click just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Rows without a txt_action_name view give null and are skipped below.
        ViewGroup tracks = (ViewGroup) popup.getContentView().findViewById(R.id.tracks);
        for (int i = 0; i < tracks.getChildCount(); i++) {
            TextView name = (TextView) tracks.getChildAt(i).findViewById(R.id.txt_action_name);
            // contentEquals compares characters with the CharSequence label, so a styled label
            // still matches.
            if (name != null && activity.getString(titleId).contentEquals(name.getText())) {
                tracks.getChildAt(i).performClick();
                assertFalse(popup.isShowing());
                return;
            }
        }
        // Reached only when no row carries that title.
        fail("no menu item " + activity.getString(titleId));
    }

    private Intent nextStarted() {
        // Each call takes the next started intent off the application's queue; it returns null
        // once the queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void mainScreenItemsOpenTheirScreens() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Empties the queue so that the reads below see only the intents the menu items start.
        while (nextStarted() != null) {
            // drops what the main screen started by itself
        }
        pick(R.string.menu_item_questions);
        assertEquals(PrivacySmashAbout.class.getName(), nextStarted().getComponent().getClassName());
        pick(R.string.menu_item_update);
        Intent update = nextStarted();
        assertEquals(UpdateScreen.class.getName(), update.getComponent().getClassName());
        // The default of 0 makes a missing ui_update_type extra fail, just as a wrong value would.
        assertEquals(1, update.getIntExtra("ui_update_type", 0));
        pick(R.string.menu_item_advice);
        assertEquals(FeedbackNewActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void gridAboutShowsTheVersionAndClosesWithItsButton() throws Exception {
        DiskImage.resetScanner();
        // setBoolean with a null target works only on a static field; the flag is set before
        // MainActivity is built, so the scan runs with it on.
        Field rooted = RootManager.class.getDeclaredField("rooted");
        rooted.setAccessible(true);
        rooted.setBoolean(null, true);
        // Lays out filler, a photo, then more filler, and writes the image file the scan will
        // read.
        DiskImage disk = new DiskImage(tmp.newFile("data.img")).filler(70000);
        disk.photo(48, 32).filler(30000).write();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup scanView = (ViewGroup) ((ViewGroup) main.findViewById(R.id.onekey_scan_framelayout)).getChildAt(0);
        // Walks the children from the last one down and clicks the last visible InnerButton, which
        // starts the scan.
        for (int i = scanView.getChildCount() - 1; i >= 0; i--) {
            if (scanView.getChildAt(i) instanceof InnerButton && scanView.getChildAt(i).getVisibility() == View.VISIBLE) {
                scanView.getChildAt(i).performClick();
                break;
            }
        }
        // Idles until MainActivity is finishing, the point at which it has started the next
        // screen.
        DiskImage.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return main.isFinishing();
            }
        });
        // The scan screen is built from the very intent main started, so it gets the same extras.
        activity = Robolectric.buildActivity(PrivacySmashImageScanActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        pick(R.string.menu_item_about);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        String version = ((TextView) about.findViewById(R.id.about_version)).getText().toString();
        // Passing the text as the message shows the actual version string when the check fails.
        assertTrue(version, version.contains("2.0.2") && version.contains("1038"));
        about.findViewById(R.id.about_close).performClick();
        assertFalse(about.isShowing());
    }
}
