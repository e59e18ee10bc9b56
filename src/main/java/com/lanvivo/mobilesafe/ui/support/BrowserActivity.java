/*
 * Full-screen activity without a title bar. It shows the page named by the "weburl" extra in a
 * WebView, loads file links in place and sends every other link to whatever app handles
 * ACTION_VIEW.
 */
package com.lanvivo.mobilesafe.ui.support;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvivo.filerec.R;
import com.lanvivo.mobilesafe.ui.fragment.OptiActivity;

/**
 * 在 WebView 中打开 "weburl" 指定的地址，非 file 链接交给外部应用打开
 */
public class BrowserActivity extends OptiActivity {
	final String tag = "BrowserActivity";
	
	private WebView webView;
	final String mimeType = "text/html";
	final String encoding = "utf-8";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		setContentView(R.layout.webkit);
		webView = (WebView) findViewById(R.id.webkit);
		
		Intent intent = getIntent();
		if (intent != null) {
			String weburl = intent.getStringExtra("weburl");
			
			if (!TextUtils.isEmpty(weburl)) {
				webView.loadUrl(weburl);
			} else {
				// finish() does not end onCreate, so the WebView below is still configured even
				// when there is no address.
				finish();
			}
			
		} else {
			finish();
		}
		
		webView.setVerticalScrollBarEnabled(false);
		webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	
            	boolean result;
                // The default result lets the WebView load a file link itself. Other links return
                // true so the WebView does not load them, and a failure to start a viewer, such as
                // no app for the scheme, is swallowed and the tap does nothing.
                if (url.startsWith("file")) {
                    result = super.shouldOverrideUrlLoading(view, url);
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent); 
                    } catch (Exception ex) {
                    }
                    result = true;
                }
                return result;
            }
        });
	}
}
