/*
 * Shared base for the update tests. Before each test it clears static state left by earlier tests
 * and waits until the application's own start has registered UiCommandReceiver and marked itself
 * the UI process. It then records every local update broadcast in seen. Helpers fake the network,
 * write an APK with a description file and point the update URL property at it, start
 * CheckUpdateService commands one controller at a time, open UpdateScreen, and pull started
 * services or activities off Robolectric's queues. Every wait goes through await, which runs
 * queued main-looper work between polls, and teardown destroys the service, removes the recorder
 * and clears the URL property.
 */
package com.lanvivo.mobilesafe.opti.update;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.lanvivo.mobilesafe.opti.receiver.UiCommandReceiver;
import com.lanvivo.mobilesafe.opti.stat.experience.ExperienceReporter;
import com.lanvivo.mobilesafe.opti.ui.main.SysOptApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared set-up: an update description + APK on disk, the app's own start, helpers to drive it. */
public abstract class UpdateTestSupport {
    /**
     * Written as the desc value, so tests can compare what the screen shows against it.
     */
    static final String DESC = "Faster scan";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The Robolectric application, fetched afresh before each test.
     */
    Application app;
    /**
     * Set by describe to the APK it wrote; null until describe runs.
     */
    File apk;
    /** ui_update_type of every filerec_update_notify and the other relay actions, in order. */
    final List<String> seen = new ArrayList<String>();
    /**
     * Controller of the last command run; it is destroyed before the next run and after the test.
     */
    private ServiceController<CheckUpdateService> service;
    private BroadcastReceiver recorder;

    @Before
    public void setUpApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Statics outlive a single test in the same JVM, so these are reset before the app is
        // driven again.
        setStatic(ExperienceReporter.class, "enabled", null);
        setStatic(com.qihoo.antivirus.update.b.class, "task", null);
        setStatic(CheckUpdateService.class, "running", false);
        // The start work runs off the test thread, so this polls until the receiver is registered
        // and the flag is true; a registered receiver with the flag still false keeps it polling.
        await("the application's start thread", new Callable<Boolean>() {
            public Boolean call() {
                for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
                    if (w.getBroadcastReceiver() instanceof UiCommandReceiver) {
                        return SysOptApplication.isUiProcess;
                    }
                }
                return false;
            }
        });
        recorder = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A notify broadcast is stored as its type number in text, or 0 if the extra is
                // absent; any other action is stored by name, so tests can wait for "5" or
                // "filerec_update_close_ui".
                seen.add("filerec_update_notify".equals(intent.getAction())
                        ? String.valueOf(intent.getIntExtra("ui_update_type", 0)) : intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter("filerec_update_notify");
        filter.addAction("filerec_update_close_ui");
        LocalBroadcastManager.getInstance(app).registerReceiver(recorder, filter);
    }

    @After
    public void tearDownApp() {
        if (service != null) {
            service.destroy();
        }
        LocalBroadcastManager.getInstance(app).unregisterReceiver(recorder);
        // Without this, the next test could reach the previous test's server or file.
        System.clearProperty("filerec.update.url");
    }

    /**
     * Sets a static field by name, private ones included; a null receiver is only accepted for
     * static fields, and an unknown name throws NoSuchFieldException.
     */
    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Network up; wifi too when asked. */
    void online(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        // On mobile the wifi slot is null, so code asking for the wifi network finds none while
        // the active network is still connected.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi ? info : null);
        // Mobile data is reported connected in both cases.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setDataState(TelephonyManager.DATA_CONNECTED);
    }

    /** Writes the APK and a description of it, and points filerec.update.url at it. */
    void describe(String version, String force, String patchSize) throws Exception {
        apk = tmp.newFile("filerec-" + version + ".apk");
        // A fixed seed gives the same 200 KiB of bytes on every run, so the file's size and
        // contents stay stable.
        byte[] bytes = new byte[200 * 1024];
        new java.util.Random(7).nextBytes(bytes);
        FileOutputStream out = new FileOutputStream(apk);
        out.write(bytes);
        out.close();
        // TemporaryFolder refuses a name that already exists, so describe can be called only once
        // per test.
        File desc = tmp.newFile("update.properties");
        Writer w = new OutputStreamWriter(new FileOutputStream(desc), "UTF-8");
        // The apk line gives only the file name; the APK sits in the same folder as the
        // description.
        w.write("version=" + version + "\ndesc=" + DESC + "\nforce=" + force + "\npatch_size=" + patchSize
                + "\napk=" + apk.getName() + "\n");
        w.close();
        // The URL is a file: URI, so these tests need no server.
        System.setProperty("filerec.update.url", desc.toURI().toString());
    }

    /** The next service start the app asked for with this action or class (others are skipped). */
    Intent nextService(final String action) throws Exception {
        // A one-slot array lets the anonymous callable hand its match back.
        final Intent[] found = new Intent[1];
        await(action, new Callable<Boolean>() {
            public Boolean call() {
                Intent i;
                // Each non-matching start is taken off the queue and lost, so later calls only see
                // starts after the match.
                while ((i = shadowOf(app).getNextStartedService()) != null) {
                    // Matches on the action first, otherwise on the component's class name.
                    if (action.equals(i.getAction()) || action.equals(i.getComponent().getClassName())) {
                        found[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** The next activity start whose class (or action) is this. */
    Intent nextActivity(final String name) throws Exception {
        final Intent[] found = new Intent[1];
        await(name, new Callable<Boolean>() {
            public Boolean call() {
                Intent i;
                while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                    // A start without a component is matched by its action only.
                    if (name.equals(i.getAction())
                            || (i.getComponent() != null && name.equals(i.getComponent().getClassName()))) {
                        found[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** Runs a CheckUpdateService command as the system would: the stopped service is a new one. */
    void run(Intent command) {
        // Destroying first mirrors a service that has stopped: the command goes to a new instance,
        // which is created and then given start id 1.
        if (service != null) {
            service.destroy();
        }
        service = Robolectric.buildService(CheckUpdateService.class, command).create().startCommand(0, 1);
    }

    UpdateScreen screen(Intent intent) {
        // setup takes the screen through create, start and resume before it is returned.
        return Robolectric.buildActivity(UpdateScreen.class, intent).setup().get();
    }

    UpdateScreen screen(int type) {
        return screen(new Intent(app, UpdateScreen.class).putExtra("ui_update_type", type));
    }

    void awaitSeen(final String what) throws Exception {
        await(what, new Callable<Boolean>() {
            public Boolean call() {
                return seen.contains(what);
            }
        });
    }

    static void await(String what, Callable<Boolean> done) throws Exception {
        // At most 400 rounds of 25 ms, about 10 seconds of sleep, before the test fails naming
        // what it waited for.
        for (int i = 0; i < 400; i++) {
            // Idling first runs work already posted to the main thread, so a condition met by that
            // work is seen without a sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out waiting for " + what);
    }
}
