/*
 * Robolectric tests of the two in-app browser screens. BrowserActivity loads its "weburl" extra,
 * keeps file: links inside its WebView, hands other links to an ACTION_VIEW intent, and finishes
 * when it has no URL. BrowserHelpActivity shows the "title" extra, loads its page and closes on
 * the i_know button. Results are read from Robolectric shadows, not from a rendering WebView.
 */
package com.lanvivo.mobilesafe.ui.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvivo.filerec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Test
    public void browserKeepsFileLinksAndSendsOthersOut() {
        // The activity reads the URL from the "weburl" extra at creation. The shadow's last loaded
        // URL then proves it reached the WebView.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("weburl", "file:///android_asset/a.html");
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webkit);
        assertEquals("file:///android_asset/a.html", shadowOf(webView).getLastLoadedUrl());

        // A false return means the WebView itself loads the file: link, so nothing may have been
        // started.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "file:///android_asset/b.html"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A true return means the client took over the http link; the started intent must carry it
        // as ACTION_VIEW data.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/x"));
        Intent out = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://127.0.0.1/x", out.getDataString());
    }

    @Test
    public void browserWithoutUrlFinishes() {
        // Built without an intent, the activity has no URL and must already be finishing after
        // setup.
        assertTrue(Robolectric.buildActivity(BrowserActivity.class).setup().get().isFinishing());
    }

    @Test
    public void helpScreenShowsTitleAndIKnowCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserHelpActivity.class)
                .putExtra("weburl", "file:///android_asset/help.html").putExtra("title", "帮助标题");
        BrowserHelpActivity activity = Robolectric.buildActivity(BrowserHelpActivity.class, intent).setup().get();
        // Idles the main looper so work posted during creation runs before the title and URL are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("帮助标题", ((TextView) activity.findViewById(R.id.title_bar_title)).getText().toString());
        assertEquals("file:///android_asset/help.html", shadowOf((WebView) activity.findViewById(R.id.webkit)).getLastLoadedUrl());
        activity.findViewById(R.id.i_know).performClick();
        assertTrue(activity.isFinishing());
    }
}
