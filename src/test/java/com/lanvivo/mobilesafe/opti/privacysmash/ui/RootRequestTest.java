/*
 * Exercises the root request under Robolectric, pointing the filerec.su system property at a shell
 * script written into a temporary folder so that su's answer and its timing are set by each test.
 * Before each test, RootManager's static rooted and latest fields are cleared. After each test,
 * endRequest releases any script still waiting on the gate file, joins the request thread held in
 * latest and clears the property, so no request carries over into the next test. su runs on its
 * own thread, so the tests wait with waitUntil, which alternates draining the main looper and
 * sleeping.
 */
package com.lanvivo.mobilesafe.opti.privacysmash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvivo.filerec.R;
import com.lanvivo.filerec.ui.common.dialog.CommonDialog;
import com.lanvivo.mobilesafe.root.GetRootActivity;
import com.qihoo360.mobilesafe.support.root.RootManager;
import com.qihoo360.plugins.main.pt.IPtCallBack;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The root request as the main screen runs it: root button, GetRootActivity, su's answer, and the
 * screens each outcome leads to; then the callback codes GetRootActivity handles.
 */
@RunWith(RobolectricTestRunner.class)
public class RootRequestTest {
    /**
     * Holds the su script, the count file and the gate file; JUnit deletes the folder after each
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * File a waiting su script polls for; only closingTheScreenEndsItsRootPoll sets it, and
     * endRequest creates it so the script leaves its loop and exits 1.
     */
    private File gate;

    @Before
    public void resetRootState() throws Exception {
        // With rooted false, hasRoot starts false; with latest null, endRequest joins only a
        // thread started in this test.
        setStatic("rooted", false);
        setStatic("latest", null);
    }

    @After
    public void endRequest() throws Exception {
        if (gate != null) {
            // Creating the gate lets a script blocked in its while loop reach exit 1, so the
            // request thread can end before the join below.
            gate.createNewFile();
        }
        Field latest = RootManager.class.getDeclaredField("latest");
        latest.setAccessible(true);
        // latest is read reflectively as a Thread; join waits at most 10000 ms, so a su that never
        // answers delays the suite by that long at most.
        Thread request = (Thread) latest.get(null);
        if (request != null) {
            request.join(10000);
        }
        // Cleared last, so the next test starts without an su override.
        System.clearProperty("filerec.su");
    }

    @Test
    public void grantedShowsScanningAfterOneSuRun() throws Exception {
        // The script appends one line per run; a single line at the end shows that both screens'
        // requests were served by one su run.
        File count = new File(tmp.getRoot(), "count");
        // su answers after a second, so GetRootActivity asks while the main screen's request runs.
        useSu("echo run >> " + count + "\nsleep 1\nexec su \"$@\"");
        MainActivity main = tapRoot();
        GetRootActivity root = startGetRoot();

        // GetRootActivity finishing marks the end of the granted path, so the checks below read
        // settled state.
        waitUntil(root::isFinishing);
        assertTrue(RootManager.hasRoot());
        assertEquals(app.getString(R.string.privacy_smash_get_root_success), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.privacy_smash_one_key_scan_and_recovery), text(main, R.id.smash_privacy_desc_textview));
        // The title bar hidden during rooting in tapRoot is visible again once root is granted.
        assertEquals(View.VISIBLE, main.findViewById(R.id.sysclear_title_setting).getVisibility());
        assertEquals(1, Files.readAllLines(count.toPath()).size());
    }

    @Test
    public void refusedShowsFailureViewAndDialog() throws Exception {
        // /bin/false exits with status 1 and no output, so su refuses at once.
        System.setProperty("filerec.su", "/bin/false");
        MainActivity main = tapRoot();
        GetRootActivity root = startGetRoot();

        String failure = app.getString(R.string.privacy_smash_get_root_failure);
        // Waits on the failure toast rather than on finishing, because on refusal GetRootActivity
        // stays open behind the failure dialog.
        waitUntil(() -> failure.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(RootManager.hasRoot());
        assertEquals(app.getString(R.string.privacy_smash_not_get_root), text(main, R.id.smash_privacy_desc_textview));
        assertEquals(app.getString(R.string.privacy_smash_unable_use), text(main, R.id.smash_privacy_tips_textview));
        assertEquals(View.VISIBLE, failureView(main).getVisibility());
        // "去看看" has no listener of its own: it cancels the dialog, which ends the request.
        ((CommonDialog) assertDialog(R.string.root_failure_title)).getPositiveButton().performClick();
        // Runs the work the dialog's cancel posts to the main looper before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(root.isFinishing());
    }

    @Test
    public void whyRootOpensItsPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.smash_privacy_why_root_textview).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacySmashWhyRoot.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void noSuShowsFailureDialogAtOnce() throws Exception {
        // Points at a file that does not exist in the temporary folder, so su cannot be started at
        // all.
        System.setProperty("filerec.su", new File(tmp.getRoot(), "missing-su").getPath());
        GetRootActivity root = Robolectric.buildActivity(GetRootActivity.class, launchIntent()).setup().get();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertDialog(R.string.root_failure_title);
        // With no su, the activity stays open under the dialog instead of finishing.
        assertFalse(root.isFinishing());
    }

    @Test
    public void closingTheScreenEndsItsRootPoll() throws Exception {
        gate = new File(tmp.getRoot(), "go");
        // The script checks for the gate every 50 ms and, once it exists, exits 1, which is a
        // refusal.
        useSu("while [ ! -e " + gate + " ]; do sleep 0.05; done\nexit 1");
        ActivityController<GetRootActivity> controller = Robolectric.buildActivity(GetRootActivity.class, launchIntent()).setup();
        // callback is private in GetRootActivity, so it is read by reflection and called with code
        // 3000 before the screen is closed.
        Field field = GetRootActivity.class.getDeclaredField("callback");
        field.setAccessible(true);
        ((IPtCallBack) field.get(controller.get())).onRcFinish(3000);
        controller.get().onBackPressed();
        // Destroying the screen must stop its poll thread, which the wait below checks by
        // class-name suffix across all live threads.
        controller.pause().stop().destroy();
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().endsWith("RootPollThread")));
        // su answers only now, refusing: the closed screen shows no dialog.
        endRequest();
        // Delivers anything the refusal posted to the main thread before checking that no dialog
        // appeared.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Opens the main screen without root, taps the root button and lets the 400 ms delay pass. */
    private MainActivity tapRoot() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // scanView and rootButton are read as fields of the activity.
        main.scanView.rootButton.performClick();
        assertEquals(app.getString(R.string.privacy_smash_rooting_desc), text(main, R.id.smash_privacy_desc_textview));
        assertEquals(app.getString(R.string.privacy_smash_please_waiting_desc), text(main, R.id.smash_privacy_tips_textview));
        // The settings title is hidden while rooting; the granted test checks it becomes visible
        // again.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.sysclear_title_setting).getVisibility());
        // Moves the looper clock 400 ms forward so the delayed start of GetRootActivity runs and
        // is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return main;
    }

    /** Starts the GetRootActivity the main screen asked for. */
    private GetRootActivity startGetRoot() {
        // getNextStartedActivity removes the intent it returns, so each start is read only once.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GetRootActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(GetRootActivity.class, next).setup().get();
    }

    private Intent launchIntent() {
        // launch records the intent on the shadow application; the activity is then built from
        // that intent, so it carries whatever launch puts in it.
        GetRootActivity.launch(app);
        return shadowOf(app).getNextStartedActivity();
    }

    private void useSu(String body) throws Exception {
        // newFile fails if "su" already exists, so useSu can be called at most once per test.
        File su = tmp.newFile("su");
        // The "#!/bin/sh" line lets the file be executed directly as su; the body gets a trailing
        // newline.
        Files.write(su.toPath(), ("#!/bin/sh\n" + body + "\n").getBytes("UTF-8"));
        su.setExecutable(true);
        System.setProperty("filerec.su", su.getPath());
    }

    private static Dialog assertDialog(int titleId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title is searched anywhere in the decor view tree, not by view id.
        assertTrue(hasText(dialog.getWindow().getDecorView(), RuntimeEnvironment.getApplication().getString(titleId)));
        return dialog;
    }

    /**
     * Depth-first search that stops at the first TextView whose whole text equals the given
     * string.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The failure view is found by type among scanView's direct children; AssertionError if there
     * is none.
     */
    private static View failureView(MainActivity main) {
        for (int i = 0; i < main.scanView.getChildCount(); i++) {
            if (main.scanView.getChildAt(i) instanceof NotFindButton) {
                return main.scanView.getChildAt(i);
            }
        }
        throw new AssertionError("no failure view");
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds or about 10 s have passed (su runs on its own thread). */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of idle plus 50 ms sleep, about 10 s; the condition is tested before
        // each round, so one that already holds costs no sleep.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A last idle and check, so running out of time ends in a plain assertion failure.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Writes a private static field of RootManager by reflection.
     */
    private static void setStatic(String name, Object value) throws Exception {
        Field field = RootManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
