/*
 * Checks how the feedback screen's web view responds to the data connection, set through the
 * shadow TelephonyManager's data state. Online, it loads a URL whose query carries device fields.
 * Offline, it shows an error view with a network-settings link and reloads after a tap once the
 * connection is back. idle moves the main looper's clock forward for the screen's delayed steps.
 */
package com.lanvivo.mobilesafe.opti.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;

import com.lanvivo.filerec.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FeedbackNewActivityTest {

    private static void setOnline(boolean online) {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // DATA_CONNECTED or DATA_DISCONNECTED is the only connectivity state these tests change.
        shadowOf(tm).setDataState(online ? TelephonyManager.DATA_CONNECTED : TelephonyManager.DATA_DISCONNECTED);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void onlineLoadsFeedbackUrlWithDeviceFields() {
        setOnline(true);
        FeedbackNewActivity activity = Robolectric.buildActivity(FeedbackNewActivity.class).setup().get();
        // 10 ms lets a load posted to the main looper run before the URL is read.
        idle(10);
        WebView webView = activity.findViewById(R.id.feedback_webview);
        Uri url = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        assertEquals("Android", url.getQueryParameter("os"));
        assertEquals(Build.VERSION.RELEASE, url.getQueryParameter("andrver"));
        assertEquals("filerec", url.getQueryParameter("app"));
        // isroot depends on the host, so only its form, 0 or 1, is checked; mid just has to be
        // non-empty.
        assertTrue(url.getQueryParameter("isroot").matches("[01]"));
        assertTrue(url.getQueryParameter("mid").length() > 0);
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void offlineShowsErrorViewThenReloadsOnceOnline() {
        setOnline(false);
        ActivityController<FeedbackNewActivity> controller = Robolectric.buildActivity(FeedbackNewActivity.class).setup();
        FeedbackNewActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.feedback_webview);
        View errorView = activity.findViewById(R.id.net_error_view);
        assertTrue(errorView.isShown());
        assertEquals(View.GONE, webView.getVisibility());

        errorView.findViewById(R.id.network_setting).performClick();
        // The link inside the error view opens the wireless settings screen.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        setOnline(true);
        // A tap on the error view retries; idle(3100) moves past the retry delay before the loaded
        // URL is read.
        errorView.performClick();
        idle(3100);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url.contains("app=filerec"));
        // The web view reports the page as a device's would.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        // After the page is reported finished, 1000 ms lets the delayed switch from the error view
        // to the web view run.
        idle(1000);
        assertFalse(errorView.isShown());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }
}
