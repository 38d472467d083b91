/*
 * Ties page-load events of the activity's WebView to its progress bar, which is shown when a page
 * starts and hidden when it finishes, and keeps every followed link inside the same WebView.
 */
package com.ralrolor.safelottery.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageViewClient extends WebViewClient {
	final WebViewActivity activity;
	
	PageViewClient(final  WebViewActivity activityP) {
		this.activity = activityP;
	}
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.progressBar.setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.progressBar.setVisibility(View.GONE);
		super.onPageFinished(view, url);
	}

	/**
	 * Loading the url here and returning true keeps navigation in this WebView instead of handing
	 * the link to another app.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		activity.webView.loadUrl(url);
		return true;
	}
}
