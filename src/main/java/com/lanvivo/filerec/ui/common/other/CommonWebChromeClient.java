/*
 * Connects CommonWebView's JavaScript bridge to page events. It asks the view to inject its
 * interface script again on every progress step and when a title arrives. It also passes prompt()
 * calls to the view so bridge messages are answered there. Other WebViews get default behavior,
 * and exceptions are printed and not rethrown.
 */
package com.lanvivo.filerec.ui.common.other;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class CommonWebChromeClient extends WebChromeClient {

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        // Injecting on each progress step gives the page its window objects as early as possible.
        // The injected script leaves names that are already defined untouched.
        try {
            if (view instanceof CommonWebView) {
                ((CommonWebView) view).injectInterfaces();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        try {
            if (view instanceof CommonWebView) {
                boolean isHandled = ((CommonWebView) view).handleJsPrompt(message, result);
                // Only a bridge call that ran stops here; every other prompt, including a failed
                // bridge message, reaches the default handling.
                if (isHandled) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        try {
            if (view instanceof CommonWebView) {
                ((CommonWebView) view).injectInterfaces();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
