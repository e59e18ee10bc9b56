/*
 * Shows the feedback web form in an embedded WebView, with a loading overlay and a network error
 * layout that is inflated only when first needed. onCreate sets up the title bar and WebView, then
 * calls loadFeedbackPage. That method either builds the request URL from device details and loads
 * it, or shows the error layout when there is no network. The WebViewClient shows the overlay when
 * a page starts and hides it 1000 ms after it finishes. Tapping the error layout shows the overlay
 * and sends message 2 after reloadDelayMs, and the handler answers that message by calling
 * loadFeedbackPage again.
 */
package com.lanvivo.mobilesafe.opti.ui.feedback;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvivo.filerec.R;
import com.lanvivo.filerec.ui.common.layout.CommonTitleBar;
import com.lanvivo.filerec.ui.common.loading.CommonLoadingAnim;
import com.lanvivo.filerec.ui.common.other.CommonWebChromeClient;
import com.lanvivo.filerec.ui.common.other.CommonWebView;
import com.lanvivo.mobilesafe.ui.context.ContextHolder;
import com.qihoo360.mobilesafe.util.ActivityHelper;
import com.qihoo360.mobilesafe.util.DeviceUtils;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.codec.binary.Base64;

/**
 * 建议反馈的浏览器窗口
 */
public class FeedbackNewActivity extends Activity implements View.OnClickListener {
    private static final String                   TAG = FeedbackNewActivity.class.getSimpleName();


    private CommonTitleBar          titleBar;
    private View                    loadingView;                // 网页正在加载时显示的界面
    private CommonWebView           webView;                    // 内置浏览器
    /**
     * loadFeedbackPage fills the nine %s slots by position in the order mid, os, ver, uiver,
     * machine, build, andrver, isroot, placeholder, so reordering them here means reordering the
     * format arguments there.
     */
    private final String            urlTemplate         = "http://cx.vendor.example/feedback/submit.php?mid=%s&os=%s&ver=%s&uiver=%s&machine=%s&build=%s&andrver=%s&isroot=%s&placeholder=%s&app=filerec";
    private String                  feedbackUrl;                // 拼接完成的Url字串
    private boolean                 pageReady;                  // 网页是否已经在后台初始化好了
    private final long              reloadDelayMs       = 3000; // 重加载等待时间
    private ViewStub                netErrorStub        = null; // 显示联网错误的布局

    private final WebChromeClient chromeClient  = new CommonWebChromeClient();

    /**
     * Page events drive the overlay and the error layout, and every load in this WebView passes
     * through here, including followed links.
     */
    private final WebViewClient   webViewClient       = new WebViewClient() {

        @Override
        public final void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Hiding is delayed by 1000 ms through the main-looper handler.
            // setNetErrorVisible(false) also makes the WebView visible again, and its first call
            // inflates the error stub even when no error occurred.
            if (null != FeedbackNewActivity.this.webView && null != loadingView) {
                FeedbackNewActivity.this.handler.postDelayed(new Runnable() {

                    @Override
                    public final void run() {
                        loadingView.setVisibility(View.GONE);
                        setNetErrorVisible(false);
                    }
                }, 1000);
            }
        }


        @Override
        public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            if (null != FeedbackNewActivity.this.webView && null != loadingView) {
                // The overlay comes back for every navigation, not only the first load.
                loadingView.setVisibility(View.VISIBLE);
                setNetErrorVisible(false);
            }
        }


        @Override
        public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Every link loads in this same WebView; returning true tells the WebView the
            // navigation is handled, so no other app is asked to open it.
            webView.loadUrl(url);
            return true;
        }


        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    };

    /**
     * Bound to the main looper so loadFeedbackPage touches views on the UI thread; only message 2,
     * sent from onClick after reloadDelayMs, does anything.
     */
    private final Handler         handler             = new Handler(Looper.getMainLooper()) {

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {

                // 重载页面
                case 2:
                    loadFeedbackPage();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 1> 调整界面
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityHelper.setContentView(this, R.layout.feedbacknew);

        // 2> 设置头部
        titleBar = (CommonTitleBar) findViewById(R.id.sysclear_titlebar);
        titleBar.setTitle(getString(R.string.menu_item_advice));
        titleBar.setBackClickListener(this);
        titleBar.applyDefaultBackground();

        // 3> 其余部分
        loadingView = ActivityHelper.findView(this, R.id.feedback_loading);

        ((CommonLoadingAnim) ActivityHelper.findView(this, R.id.feedback_loading_anim)).showLoading();

        // 5> 内置浏览器的初始化
        webView = (CommonWebView) ActivityHelper.findView(this, R.id.feedback_webview);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);

        // Set before the first load, so loadFeedbackPage posts the load to the WebView's queue
        // instead of calling loadUrl directly.
        pageReady = true;
        loadFeedbackPage();
    }


    /**
     * 显示联网错误的布局
     */
    private void setNetErrorVisible(boolean visible) {
        // 有且仅有一次初始化
        if (netErrorStub == null) {
            // The stub is looked up and inflated only on the first call. After inflation,
            // ViewStub.setVisibility is forwarded to the inflated layout, which is how later
            // visibility toggles reach it.
            netErrorStub = (ViewStub) ActivityHelper.findView(this, R.id.upgrade_net_error_view);
            View netErrView = netErrorStub.inflate();
            netErrorStub.setVisibility(View.VISIBLE);

            // The settings button and the whole error layout both report to onClick, which tells
            // them apart by view id.
            netErrView.findViewById(R.id.network_setting).setOnClickListener(this);
            netErrView.setOnClickListener(this);
        }

        netErrorStub.setVisibility(visible ? View.VISIBLE : View.GONE);

        // 网络链接出错的情况下，隐藏浏览器和加载界面
        if (visible) {
            // While the error shows, the WebView and overlay are hidden; the hide path restores
            // the WebView but leaves the overlay to the caller.
            webView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        } else {
            webView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 跳转到系统的网络设置
        if (id == R.id.network_setting) {
            // Opens the system wireless settings in its own task; nothing reloads on return, and
            // the user taps the error layout to retry.
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityHelper.startActivity(this, intent);
        }
        // 点联网错误的View也是一样的重新加载的逻辑
        else if (R.id.net_error_view == id) {
            // The error layout stays up until the retry runs 3000 ms later. loadFeedbackPage then
            // either shows the error again or starts a load whose onPageStarted hides it. Each tap
            // queues its own message, so several taps cause several reloads.
            loadingView.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(2, reloadDelayMs);
        }
        // 关闭该界面
        else if (R.id.common_ll_left == id) {
            this.finish();
        }
    }


    /**
     * 加载建议反馈网页
     */
    @SuppressWarnings("deprecation")
    private void loadFeedbackPage() {
        if (com.lanvivo.mobilesafe.opti.util.NetworkUtils.isNetworkAvailable(this)) { // 已联网

            String mid = DeviceUtils.getMid(ContextHolder.context);
            String os = "Android";
            String ver = "2.0.2.1038";
            int uiVer = 165;
            // The model name is Base64-encoded before it goes into the query, e.g. "ABC" becomes
            // "QUJD". The result can still contain '+', '/' or '=', so it is escaped for the query
            // like the placeholder text.
            String machine = new String(Base64.encodeBase64(android.os.Build.MODEL.getBytes()));
            String build = "";
            String andrVer = android.os.Build.VERSION.RELEASE;
            String isroot = com.qihoo360.mobilesafe.support.root.RootManager.isRooted() ? "1" : "0";
            String placeholder = getString(R.string.sysclear_feedback_first_text_default_content);


            // String.format writes a null argument as the text "null", so a missing release string
            // is sent as an empty value instead.
            if (null == andrVer) {
                andrVer = "";
            }

            try {
                // Only machine and placeholder are escaped with Uri.encode; mid and andrVer go in
                // as they are. If new URL throws, the trace is printed and feedbackUrl keeps its
                // previous value.
                feedbackUrl =
                        new URL(String.format(urlTemplate, mid, os, ver, uiVer, android.net.Uri.encode(machine), build, andrVer, isroot, android.net.Uri.encode(placeholder))).toString();


            }
            catch (MalformedURLException e) {
                e.printStackTrace();
            }

            if (pageReady) {
                // Posting queues the load behind the current UI work instead of running it inside
                // onCreate or the handler callback.
                webView.post(new Runnable() {

                    @Override
                    public final void run() {
                        webView.loadUrl(feedbackUrl);
                    }
                });
            }
            else {
                webView.loadUrl(feedbackUrl);
            }
        }
        // 未联网
        else {
            // Hiding the overlay here and inside setNetErrorVisible(true) leaves the error layout
            // as the only visible part.
            loadingView.setVisibility(View.GONE);
            setNetErrorVisible(true);
        }
    }
}
