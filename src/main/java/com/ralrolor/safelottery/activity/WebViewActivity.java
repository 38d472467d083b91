/*
 * Shows the page named in the "url" intent extra inside a JavaScript-enabled WebView, with
 * PageViewClient and ProgressChromeClient driving the progress bar. The back key steps back
 * through the WebView's history before it closes the screen.
 */
package com.ralrolor.safelottery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ralrolor.safelottery.R;
import com.fenvetix.library.util.ToastUtil;

public class WebViewActivity extends BaseActivity {

	WebView webView;
	ProgressBar progressBar;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zch_web_view);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		progressBar = (ProgressBar) findViewById(R.id.web_progress);
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new PageViewClient(this));
		webView.setWebChromeClient(new ProgressChromeClient(this));
		// A missing extra and the literal text "null" both count as empty; the clients are already
		// attached, but no page loads.
		if (TextUtils.isEmpty(url) || url.equals("null")) {
			ToastUtil.showToast(getApplicationContext(), "链接为空,请点击返回...");
			return;
		}
		webView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {  
			webView.goBack();  
			result = true;
		} else {
			// With no history left, back finishes the activity and is still passed on to the base
			// class.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				this.finish();
			}
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
