/*
 * Checks the update code that runs without a screen: ResidentService's delayed check, the Wi-Fi
 * and screen-unlock receivers that start checks, ServiceRegistry keeping the process alive, and
 * the relay from a non-UI process to UpdateScreen. Whether a check is due depends on the current
 * minute, so tests compare whether a check intent was started with due() instead of expecting one
 * outright. app, online, run, nextService, screen and seen are inherited from UpdateTestSupport.
 */
package com.lanvivo.mobilesafe.opti.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.lanvivo.filerec.R;
import com.lanvivo.mobilesafe.opti.pref.MainPrefs;
import com.lanvivo.mobilesafe.opti.service.ResidentService;
import com.lanvivo.mobilesafe.opti.service.ServiceRegistry;
import com.lanvivo.mobilesafe.opti.ui.main.SysOptApplication;
import com.lanvivo.mobilesafe.opti.util.BroadcastSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

/** The resident service, the receivers that start checks, and the relay to the UI process. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest extends UpdateTestSupport {

    /**
     * Drains started services in order, dropping the others, and returns the first
     * update.action.check intent or null; whatever it skipped is gone.
     */
    private Intent nextCheck() {
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if ("update.action.check".equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    /** Whether a started check is expected: a never-checked app is due outside the busy minutes. */
    private static boolean due() {
        return UpdateRulesTest.openMinute();
    }

    @Test
    public void appStartsTheResidentServiceWhichChecksAfterFiveSeconds() throws Exception {
        // The application must already have started ResidentService before the service is created
        // here.
        nextService(ResidentService.class.getName());
        Robolectric.buildService(ResidentService.class).create();
        // The first call drops any check already queued, so a check found after 6 s can only come
        // from the five-second delay.
        nextCheck();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent check = nextCheck();
        assertEquals(due(), check != null);
        if (check != null) {
            // The resident service's check carries extra_type 0.
            assertEquals(0, check.getIntExtra("extra_type", -1));
        }
    }

    @Test
    public void wifiStartsAForcedCheckAndItsLossStopsTheService() {
        online(true);
        new CheckUpdateWifi().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent check = nextCheck();
        assertEquals(due(), check != null);
        if (check != null) {
            assertEquals("12345", check.getStringExtra("extra_wifi"));
        }

        online(false);
        // CheckUpdateService is started first so that its stop on Wi-Fi loss can be seen.
        run(new Intent(app, CheckUpdateService.class));
        new CheckUpdateWifi().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(CheckUpdateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        // seen holds the broadcast values received; "3" must appear after the loss.
        assertTrue(seen.contains("3"));
    }

    @Test
    public void screenUnlockChecksTenSecondsLater() {
        online(false);
        ScreenUnlockReceiver receiver = new ScreenUnlockReceiver();
        receiver.register(app);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // At 9 s no check has started yet; 2 s more, 11 s in all, passes the ten-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(nextCheck());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(due(), nextCheck() != null);
    }

    @Test
    public void serviceRegisteringDuringTheGraceWaitKeepsTheProcess() throws Exception {
        ServiceRegistry registry = ServiceRegistry.getInstance();
        ServiceRegistry.ServiceEntry last = new ServiceRegistry.ServiceEntry("last");
        registry.register(last);
        // Clears the killed-process record so wasKilled reflects only this test.
        ShadowProcess.clearKilledProcesses();
        // Another thread holds the registry while the grace second runs out, then registers.
        synchronized (registry) {
            registry.unregister(last);
            // 1500 ms is longer than the grace second, so its expiry must wait for the lock, and
            // by then "next" is registered.
            Thread.sleep(1500);
            registry.register(new ServiceRegistry.ServiceEntry("next"));
        }
        // 500 ms gives the grace check time to run after the lock is released.
        Thread.sleep(500);
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void relayFromAnotherProcessReachesTheScreens() {
        assertTrue(SysOptApplication.isUiProcess);
        UpdateScreen screen = screen(6);
        // With isUiProcess false, sendCommand takes the relay path; finally restores true for the
        // screen and for later tests.
        SysOptApplication.isUiProcess = false;
        try {
            BroadcastSender.sendCommand(app, new Intent("filerec_update_notify").putExtra("ui_update_type", 5));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            SysOptApplication.isUiProcess = true;
        }
        // Type 5 ends on the no-new-version message, the same text sameVersionSaysNoNewVersion
        // checks.
        assertEquals(screen.getString(R.string.update_no_new_version_message),
                ((TextView) screen.findViewById(R.id.dialog_factory_msg)).getText().toString());
    }
}
