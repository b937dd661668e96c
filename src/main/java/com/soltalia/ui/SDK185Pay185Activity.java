/*
 * Shows a payment page in an embedded WebView. onCreate reads the address from the "url" intent
 * extra, turns on JavaScript and keeps every followed link inside the same view. Page script can
 * call clickOnAndroid on the object exposed as "sdk185", which goes through mHandler to run the
 * page's wave() function.
 */
package com.soltalia.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.soltalia.utl.ResourceUtils;

public class SDK185Pay185Activity extends BaseActivity {
	
	WebView webView;
	Button sdk185back;
	String url = "";

	@SuppressLint({ "JavascriptInterface", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "sdk185_pay185"));
		
		url = getIntent().getStringExtra("url");
		System.out.println("url:" + url);
		
		webView=findViewById(ResourceUtils.getId(this, "sdk185_185paywebview"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		// WebView calls interface methods off the main thread, so the WebView call is posted to
		// mHandler. That field is set when the activity is constructed, before onCreate runs.
		webView.addJavascriptInterface(new Object() {
			public void clickOnAndroid() {
				mHandler.post(new Runnable() {
					public void run() {
						webView.loadUrl("javascript:wave()");
					}
				});
			}
		}, "sdk185");
		
		webView.setWebViewClient(new WebViewClient() {
			// Loading the link here and returning true keeps navigation in this WebView instead of
			// an outside browser.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(url);
		
		// 点击事件
		sdk185back = findViewById(ResourceUtils.getId(this, "sdk185_185payback"));
		sdk185back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

	private Handler mHandler = new Handler();
	
}
