/*
 * Drives the share feature end to end: the chooser with and without WeChat installed, Weibo
 * sign-in, the compose screen's length count, picture, posting, errors and back handling, and
 * hand-off to an installed Weibo app. Each test starts a fresh local Weibo API server on a free
 * port and points the code at it, and at user tester, through system properties. Posts, follows
 * and token checks are therefore real requests whose results the server keeps for the asserts.
 * Packages are faked by installing PackageInfo entries and the network by the telephony data
 * state. Because requests answer on other threads, tests poll with waitFor while running the main
 * looper.
 */
package com.lanvivo.mobilesafe.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivo.filerec.R;
import com.lanvivo.filerec.ui.common.checkbox.CommonCheckBox1;
import com.lanvivo.filerec.ui.common.dialog.CommonDialog;
import com.lanvivo.filerec.ui.common.dialog.PromptDialog;
import com.lanvivo.filerec.ui.common.layout.CommonTitleContainer;
import com.lanvivo.mobilesafe.ui.share.core.PrefStore;
import com.lanvivo.mobilesafe.ui.share.core.ShareSettings;
import com.lanvivo.mobilesafe.ui.share.core.WeiboTokenFactory;
import com.lanvivo.mobilesafe.ui.share.impl.ShareDialogs;
import com.sina.weibo.server.WeiboApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** Share: chooser and WeChat, Weibo sign-in, compose and publish against the local Weibo server, client share. */
@RunWith(RobolectricTestRunner.class)
public class WeiboShareTest {

    /**
     * The link the share code is expected to attach; sent texts are compared against it.
     */
    private static final String LINK = "http://cleaner.example";
    private WeiboApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Clears the cached singleton so the next lookup builds a new one instead of reusing one
        // from an earlier test.
        Field instance = ShareSettings.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Port 0 picks a free port; url() gives the address the code is pointed at.
        server = WeiboApiServer.start(0);
        System.setProperty("filerec.weibo.api", server.url());
        System.setProperty("filerec.weibo.user", "tester");
        app = RuntimeEnvironment.getApplication();
        // Data is on by default; the offline test turns it off only after compose is open.
        online(true);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("filerec.weibo.api");
        System.clearProperty("filerec.weibo.user");
    }

    @Test
    public void chooserWithWeChatSendsWebPageWithThumbnailToWeChat() {
        // With the next test this places the cut-off for the friends option between version codes
        // 0x21020000 and 0x21020001.
        install("com.tencent.mm", 0x21020001);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialogs.showShareDialog(host, "title", "content");
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.share_weixin_friends).getVisibility());
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.share_weibo).getVisibility());

        // The plain WeChat button shares to scene 0, sends the fixed link rather than the title or
        // content arguments with a thumbnail of at most 30 KiB, and closes the chooser.
        chooser.findViewById(R.id.share_weixin).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals(LINK, sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(0, sent.getIntExtra("wx_scene", -1));
        byte[] thumb = sent.getByteArrayExtra("wx_thumb");
        assertTrue(thumb.length > 0 && thumb.length <= 30 * 1024);
        assertFalse(chooser.isShowing());
    }

    @Test
    public void chooserHidesFriendsWhenTimelineUnsupported() {
        install("com.tencent.mm", 0x21020000);
        ShareDialogs.showShareDialog(Robolectric.buildActivity(Activity.class).setup().get(), "t", "c");
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin_friends).getVisibility());
    }

    @Test
    public void withoutWeChatShareGoesStraightToWeiboSignInOrComposeWhenSignedIn() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialogs.showShareDialog(host, "t", "c");
        // With no WeChat installed, no chooser is shown; while not signed in, the link goes to the
        // sign-in screen as key_hiden.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WeiboTranslucentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LINK, next.getStringExtra("key_hiden"));

        // Once weibo_login is stored true, the same call opens compose directly.
        ShareSettings.newPrefStore().putBoolean("weibo_login", true);
        ShareDialogs.showShareDialog(host, "t", "c");
        assertEquals(WeiboPublishActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInStoresEncryptedTokenThatFactoryReadsBackAndOpensCompose() throws Exception {
        signIn();
        PrefStore store = ShareSettings.newPrefStore();
        // The factory gives back a 32-character token that differs from the preference text, so
        // the stored form is not the token itself.
        String token = WeiboTokenFactory.buildAccessToken(app).c();
        assertEquals(32, token.length());
        assertNotEquals(token, store.getString("access_token"));
        assertTrue(store.getBoolean("weibo_login"));
        // Sign-in passes its key_text on to the compose screen it opens.
        Intent compose = shadowOf(app).getNextStartedActivity();
        assertEquals(WeiboPublishActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals("text", compose.getStringExtra("key_text"));
    }

    @Test
    public void wordsLeftCountsMultibyteDoubleAndOverLimitSendsNothing() throws Exception {
        WeiboPublishActivity compose = compose("", LINK).get();
        EditText text = (EditText) compose.findViewById(R.id.text);
        text.setText("ab你好");
        // 140 - ceil((1 + 1 + 2 + 2 + 22 + 1) / 2)
        assertEquals("125", ((TextView) compose.findViewById(R.id.words)).getText().toString());

        // 130 of the same two-byte character count 2 each: ceil((260 + 22 + 1) / 2) = 142, and 140
        // - 142 = -2.
        text.setText(new String(new char[130]).replace('\0', '好'));
        assertEquals("-2", ((TextView) compose.findViewById(R.id.words)).getText().toString());
        // Over the limit, send posts nothing; the sleep and idle give any background request time
        // to land before the server is checked.
        send(compose);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.statuses().isEmpty());
        assertFalse(compose.isFinishing());
    }

    @Test
    public void sendPostsStatusToServerFollowsAndToastsSuccess() throws Exception {
        signIn();
        // Ticking follow makes a successful send also follow the account named by the app label
        // and store weibo_follow.
        final WeiboPublishActivity compose = compose("hello", LINK).get();
        ((CommonCheckBox1) compose.findViewById(R.id.weibo_follow)).setChecked(true);
        send(compose);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return compose.isFinishing() && ShareSettings.newPrefStore().getBoolean("weibo_follow");
            }
        });
        assertEquals("发送微博成功", ShadowToast.getTextOfLatestToast());
        // The text and the link are joined by a single space.
        assertEquals("hello " + LINK, server.statuses().get(0).getString("text"));
        assertEquals(app.getString(R.string.app_label), server.following("tester").get(0));
        // Once followed, a new compose screen hides the follow box.
        assertEquals(View.GONE, compose("again", LINK).get().findViewById(R.id.weibo_follow).getVisibility());
    }

    @Test
    public void emptyPostSendsTheDefaultText() throws Exception {
        signIn();
        final WeiboPublishActivity compose = compose("", LINK).get();
        send(compose);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return compose.isFinishing();
            }
        });
        // With an empty text, the default string is posted alone, without the link.
        assertEquals(app.getString(R.string.weibo_text_empty), server.statuses().get(0).getString("text"));
    }

    @Test
    public void postWithoutHiddenTextAddsNothingAfterIt() throws Exception {
        signIn();
        final WeiboPublishActivity compose = compose("hello", null).get();
        send(compose);
        waitFor(() -> compose.isFinishing());
        // A null hidden part still leaves the joining space after the text.
        assertEquals("hello ", server.statuses().get(0).getString("text"));
    }

    @Test
    public void withoutAPictureThatDecodesTheTextIsPostedAlone() throws Exception {
        // With invalid data not allowed, decoding fails, so compose gets no picture.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        signIn();
        final WeiboPublishActivity compose = compose("words", LINK).get();
        assertNull(((ImageView) compose.findViewById(R.id.image)).getDrawable());
        send(compose);
        waitFor(() -> compose.isFinishing());
        assertEquals("发送微博成功", ShadowToast.getTextOfLatestToast());
        assertEquals("words " + LINK, server.statuses().get(0).getString("text"));
    }

    @Test
    public void screenshotIsShownAndOpensFullSize() throws Exception {
        // A 40 by 30 JPEG written under the app's files as the shared screenshot is what compose
        // loads.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", app.getFileStreamPath("screen_shot_to_share.jpg"));
        WeiboPublishActivity compose = compose("pic", LINK).get();
        ImageView picture = compose.findViewById(R.id.image);
        assertEquals(40, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        picture.performClick();
        Intent full = shadowOf(compose).getNextStartedActivity();
        // The full-size screen accepts the intent the click started and stays open.
        assertFalse(Robolectric.buildActivity(ScreenShotDisplayActivity.class, full).setup().get().isFinishing());
    }

    @Test
    public void refusedPostShowsServersErrorAndStaysOpen() throws Exception {
        PrefStore store = ShareSettings.newPrefStore();
        store.putBoolean("weibo_login", true);
        // A token the server does not know, stored through the same encrypt call, makes the post
        // fail.
        store.putString("access_token", store.encrypt("expired"));
        final WeiboPublishActivity compose = compose("hello", LINK).get();
        send(compose);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // The toast shows the server's error with its code and request path; nothing is posted and
        // compose stays open.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("error: invalid_access_token, error_code: 21332, request: /2/statuses/"));
        assertFalse(compose.isFinishing());
        assertTrue(server.statuses().isEmpty());
    }

    @Test
    public void offlineSendShowsNetworkErrorWhoseOkOpensWirelessSettings() {
        WeiboPublishActivity compose = compose("hello", LINK).get();
        // Data goes off after compose is open, so the check happens at send time.
        online(false);
        send(compose);
        CommonDialog error = (CommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        // OK closes the dialog and opens the wireless settings.
        error.getPositiveButton().performClick();
        assertFalse(error.isShowing());
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());
    }

    @Test
    public void backAsksToConfirmBeforeClosing() {
        WeiboPublishActivity compose = compose("hello", LINK).get();
        // Back only asks first; the prompt's positive button is what finishes the screen.
        compose.onBackPressed();
        assertFalse(compose.isFinishing());
        ((PromptDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        assertTrue(compose.isFinishing());
    }

    @Test
    public void clientShareHandsTextToWeiboAppAndToastsItsAnswer() throws Exception {
        install("com.sina.weibo", 10351);
        Intent start = new Intent(app, WeiboPublishHasClientAcitivity.class).putExtra("key_text", "text").putExtra("key_hiden", LINK);
        ActivityController<WeiboPublishHasClientAcitivity> c = Robolectric.buildActivity(WeiboPublishHasClientAcitivity.class, start).setup();
        // The hand-off waits on the main looper, so a second of looper time is run before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent sent = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("com.sina.weibo", sent.getPackage());
        assertEquals("text " + LINK, sent.getStringExtra(Intent.EXTRA_TEXT));

        // The Weibo app's reply reaches this running screen, not a new copy.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(
                new ComponentName(app, WeiboPublishHasClientAcitivity.class), 0).launchMode);
        // A reply with code 0 is taken as success: a toast is shown and the screen finishes.
        c.newIntent(new Intent().putExtra("weibo_resp_code", 0));
        assertEquals(app.getString(R.string.weibosdk_demo_toast_share_success), ShadowToast.getTextOfLatestToast());
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void clientShareWithoutWeiboAppFallsBackToCompose() {
        Intent start = new Intent(app, WeiboPublishHasClientAcitivity.class).putExtra("key_text", "text").putExtra("key_hiden", LINK);
        ActivityController<WeiboPublishHasClientAcitivity> c = Robolectric.buildActivity(WeiboPublishHasClientAcitivity.class, start).setup();
        // Without the Weibo package, the screen opens compose instead and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(WeiboPublishActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void clientShareClosedWithinASecondSharesNothing() {
        install("com.sina.weibo", 10351);
        Intent start = new Intent(app, WeiboPublishHasClientAcitivity.class).putExtra("key_text", "text").putExtra("key_hiden", LINK);
        ActivityController<WeiboPublishHasClientAcitivity> c = Robolectric.buildActivity(WeiboPublishHasClientAcitivity.class, start).setup();
        // Closing and destroying the screen before the second passes cancels the hand-off, so
        // nothing is started.
        c.get().onBackPressed();
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void dismisserClosesItsDialogAndFinishesItsActivity() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommonDialog dialog = new CommonDialog(host);
        dialog.show();
        // With true and the host given, one click both dismisses the dialog and finishes the host.
        new DialogDismisser(dialog, true, host).onClick(null);
        assertFalse(dialog.isShowing());
        assertTrue(host.isFinishing());
    }

    private void signIn() throws Exception {
        Intent login = new Intent(app, WeiboTranslucentActivity.class).putExtra("key_text", "text").putExtra("key_hiden", LINK);
        // Sign-in runs against the local server; the screen finishes when it is done, and the
        // toast says whether it succeeded.
        final WeiboTranslucentActivity activity = Robolectric.buildActivity(WeiboTranslucentActivity.class, login).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(app.getString(R.string.weibosdk_demo_toast_auth_success), ShadowToast.getTextOfLatestToast());
    }

    private ActivityController<WeiboPublishActivity> compose(String text, String hidden) {
        // hidden may be null; it becomes the key_hiden extra, spelled the way the code reads it.
        Intent intent = new Intent(app, WeiboPublishActivity.class).putExtra("key_text", text).putExtra("key_hiden", hidden);
        return Robolectric.buildActivity(WeiboPublishActivity.class, intent).setup();
    }

    /**
     * Sending is the title bar's action button, not a view of its own.
     */
    private static void send(WeiboPublishActivity compose) {
        ((CommonTitleContainer) compose.findViewById(R.id.container)).getTitleBar().getActionButton().performClick();
    }

    private void online(boolean on) {
        // Only the telephony data state is set; that alone is what online and offline mean in
        // these tests.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDataState(
                on ? TelephonyManager.DATA_CONNECTED : TelephonyManager.DATA_DISCONNECTED);
    }

    private static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        // Registers the package with the given version code so lookups by name find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Runs the main looper until condition holds (the Weibo requests answer from other threads). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Checks first, then sleeps 20 ms and runs the looper, for up to 400 rounds or about 8
        // seconds; the final assert checks once more so a late success still passes.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
    }
}
