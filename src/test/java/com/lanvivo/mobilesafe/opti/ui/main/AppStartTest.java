/*
 * Checks what SysOptApplication sets up when Robolectric creates it, and how AppEnterActivity
 * routes the launch. The application must publish its application context to EnvHolder and
 * ContextHolder, install CrashHandler and, from another thread, write private_remind_time before
 * starting ResidentService. AppEnterActivity moves on to the splash and finishes when its package
 * is known to the package manager. Once its own package is removed, it starts nothing and shows
 * the incompatible-phone dialog.
 */
package com.lanvivo.mobilesafe.opti.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.lanvivo.filerec.R;
import com.lanvivo.mobilesafe.opti.ui.crashhandler.CrashHandler;
import com.lanvivo.mobilesafe.ui.context.ContextHolder;
import com.qihoo360.mobilesafe.env.EnvHolder;
import com.qihoo360.mobilesafe.share.IpcPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The Application's set-up and the launcher's compatibility check. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void applicationSetsUpEnvironmentPrefsAndCrashHandler() throws Exception {
        assertTrue(app instanceof SysOptApplication);
        assertSame(app.getApplicationContext(), EnvHolder.env.getContext());
        assertSame(app.getApplicationContext(), ContextHolder.context);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // The thread starts ResidentService after its write. Polling the preferences instead races
        // with their multi-process reload, which can drop the write from memory.
        for (int i = 0; i < 750 && shadowOf(app).peekNextStartedService() == null; i++) {
            Thread.sleep(20);
        }
        // Any positive value shows the write happened; the default 0 means it did not.
        assertTrue(IpcPref.getPreferences("pref_clean_main").getLong("private_remind_time", 0) > 0);
    }

    @Test
    public void compatiblePhoneGoesOnToTheSplash() {
        AppEnterActivity enter = Robolectric.buildActivity(AppEnterActivity.class).setup().get();
        assertEquals(ClearGlitterScreamActivity.class.getName(),
                shadowOf(enter).getNextStartedActivity().getComponent().getClassName());
        assertTrue(enter.isFinishing());
    }

    @Test
    public void unknownPackageGetsOnlyTheIncompatibleDialog() {
        ActivityController<AppEnterActivity> controller = Robolectric.buildActivity(AppEnterActivity.class);
        // The package is removed after the controller is built but before setup, so onCreate
        // already sees it missing.
        shadowOf(app.getPackageManager()).removePackage(app.getPackageName());
        AppEnterActivity enter = controller.setup().get();
        // null means no activity was started.
        assertNull(shadowOf(enter).getNextStartedActivity());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_message);
        assertEquals(app.getString(R.string.err_incompatible_phone), message.getText().toString());
    }
}
