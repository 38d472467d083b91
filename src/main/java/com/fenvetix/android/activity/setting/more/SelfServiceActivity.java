/*
 * Opens the self-service page in a WebView with JavaScript enabled, and exposes an object with no
 * members of its own to page scripts under the name "demo".
 */
package com.fenvetix.android.activity.setting.more;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;

/**
 * 自助客服
 *
 */
public class SelfServiceActivity extends BaseActivity {
	public WebView webView;

	public SelfServiceActivity() {
		Handler handler = new Handler();
	}

	@SuppressLint("JavascriptInterface")
	@Override
	public void initContent(Bundle bundle) {
		setContentView(R.layout.activity_setting_basewebview);
		getToolbar().setTitle(R.string.selfservice);
		webView = findViewById(R.id.base_webview);
		WebSettings webSettings = webView.getSettings();
		// JavaScript must be on for the page's scripts, and for the injected object to be
		// reachable from them.
		webSettings.setJavaScriptEnabled(true);
		Object kbhJSObject = new Object() {


		};
		webView.addJavascriptInterface(kbhJSObject, "demo");
		webView.loadUrl("http://kbapi.example:8080/v1/robot/run?appid=YOUR_APP_ID&sig=YOUR_SIGNATURE");
	}
}
