/*
 * Drives the app under Robolectric the way a launcher would. It starts the launch intent's
 * activity, then repeatedly advances the main looper and starts any activity or service the app
 * asked for. When nothing new arrives, the last activity started is treated as the final screen:
 * its texts are printed and its decor view is drawn to a PNG.
 */
package com.lanvivo.filerec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: plays the host's part only. The manifest's Application starts, the launcher intent goes to
 * the launcher activity, then each activity and service the app itself starts is started in turn until
 * the app rests. Prints the texts on the screen it ends on and saves target/start-screen.png.
 * Run: ./start (it picks the graphics mode for the machine)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    public static void main(String[] args) {
        // The exit status is 0 only when the run test passes, so a shell script can check it.
        System.exit(new JUnitCore().run(Request.method(StartApp.class, "run")).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // frames come from the looper clock, so endless animations (the scan ring) do not stall idle()
        ShadowChoreographer.setPaused(true);
        // With the choreographer paused, a frame falls due each 100 ms of looper time, so each 500
        // ms idle step below can run about five frames.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(100));
        Application app = RuntimeEnvironment.getApplication();
        // the phone is online, as a phone usually is
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDataState(TelephonyManager.DATA_CONNECTED);
        // Null when the manifest declares no launcher activity; start needs this intent to name
        // its component.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = start(launch);
        java.util.Set<String> services = new java.util.HashSet<>();
        // quiet counts steps in a row that brought neither an activity nor a service. A new
        // activity resets it to 0, and a step with only a service leaves it unchanged. The loop
        // therefore stops after three empty steps, 1.5 s of looper time.
        for (int quiet = 0; quiet < 3; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Each call takes one intent off the queue, so a step handles at most one activity and
            // one service. A backlog is worked off in later steps, because a non-null intent keeps
            // quiet from growing.
            Intent next = shadowOf(app).getNextStartedActivity();
            Intent service = shadowOf(app).getNextStartedService();
            // A service class is built only the first time its name enters the set. A repeated
            // request is taken off the queue and dropped, yet still counts as activity for quiet.
            if (service != null && services.add(service.getComponent().getClassName())) {
                startService(service);
            }
            if (next != null) {
                top = start(next);
                quiet = 0;
            } else if (service == null) {
                quiet++;
            }
        }
        System.out.println("== screen: " + top.getClass().getName());
        printTexts(top.getWindow().getDecorView());
        // The most recently created dialog of the whole run, which may belong to an earlier
        // activity; it is printed only while still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        View root = top.getWindow().getDecorView();
        // The size comes from the layout that setup() ran on the w360dp-h640dp screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("== start activity " + cls.getName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static void startService(Intent intent) throws ClassNotFoundException {
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        System.out.println("== start service " + cls.getName());
        // The service is created and given one start command with flags 0 and start id 1; it is
        // never bound or destroyed here.
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
    }

    /**
     * Walks the tree depth first and prints each non-empty TextView in tree order. A view that is
     * not shown, because it or an ancestor is hidden or detached, is skipped along with its whole
     * subtree.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
