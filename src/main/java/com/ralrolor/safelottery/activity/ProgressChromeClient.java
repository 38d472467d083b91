/*
 * Forwards the WebView's loading progress, which runs from 0 to 100, to the activity's progress
 * bar, so the bar fills while PageViewClient keeps it visible.
 */
package com.ralrolor.safelottery.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {
	final WebViewActivity activity;
	
	ProgressChromeClient(final WebViewActivity activityP) {
		this.activity = activityP;
	}
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
		super.onProgressChanged(view, newProgress);
	}

}
