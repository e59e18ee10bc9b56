/*
 * Help screen that loads the "weburl" extra into a WebView beneath a title bar fragment and closes
 * when the i_know button is tapped. The "title" extra is saved in onCreate and pushed to the
 * fragment in onResume. Links are handled as in BrowserActivity: file links load in place, and
 * others go to an external viewer.
 */
package com.lanvivo.mobilesafe.ui.support;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvivo.filerec.R;
import com.lanvivo.mobilesafe.ui.fragment.BaseActivity;

/**
 * 带标题栏和"知道了"按钮的帮助页面，在 WebView 中打开 "weburl" 指定的地址
 */
public class BrowserHelpActivity extends BaseActivity {
	final String tag = "BrowserActivity";
	
	private WebView webView;
	final String mimeType = "text/html";
	final String encoding = "utf-8";

	private String title;

	private BaseActivity.TitleBarFragment fragment = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.webkit_help);
        // fragment is always null in a new instance, so a TitleBarFragment is put in on every onCreate,
        // replacing the one a recreated activity gets back.
        if (null == fragment) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			fragment = TitleBarFragment.newInstance();
			fragment.setContext(this);
			ft.replace(R.id.created, fragment);
			ft.commit();
		}

		webView = (WebView) findViewById(R.id.webkit);
		
		Intent intent = getIntent();
		if (intent != null) {
			String weburl = intent.getStringExtra("weburl");
			// title is null when the extra is missing; onResume then leaves the fragment's title
			// alone.
			this.title = intent.getStringExtra("title");
			
			if (!TextUtils.isEmpty(weburl)) {
				webView.loadUrl(weburl);
			} else {
				// finish() does not stop the rest of onCreate, so the WebView client and the
				// button listener are still set.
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
                // Only links starting with "file" load inside this WebView. Every other link is
                // handed to an external viewer and reported as handled.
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



		findViewById(R.id.i_know).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BrowserHelpActivity.this.finish();
			}
		});
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The title is applied here rather than in onCreate because commit() only schedules the
		// fragment transaction. It is reapplied on every resume.
		if (null != title && null != fragment) {
			fragment.setTitle(title);
		}
	}
}
