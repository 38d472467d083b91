package com.fenvetix.platform.activity.common;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebViewClient;

import com.fenvetix.platform.activity.BaseCordovaWebActivity;

public class ThirdPartyWebActivity extends BaseCordovaWebActivity {

    @Override
    protected final boolean showTitleBar() {
    	return true;
    }
    
    @Override
    protected final String getTitle(Intent intent) {
    	return intent.getStringExtra("BUSINESS_TITLE_KEY");
    }
    
    @Override
    public final void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);

        WebViewClient client;
        // Devices below Honeycomb get the legacy client; newer ones use ThirdPartyWebViewClient.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            client = new ThirdPartyLegacyWebViewClient(this, this, webView);
        } else {
            client = new ThirdPartyWebViewClient(this, this, webView);
        }
    	this.webView.setWebViewClient(client);
    	this.webView.setWebChromeClient(new ThirdPartyChromeClient(this, this, this.webView));

        loadFromIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadFromIntent(intent);
    }

    private void loadFromIntent(Intent intent) {
        // An intent with neither extra leaves the current page unchanged.
        if (intent != null && intent.hasExtra("url")) {
            loadStartUrl(intent.getStringExtra("url"));
        } else if (intent != null && intent.hasExtra("content")) {
            String content = intent.getStringExtra("content");
            String baseUrl = "http://";
            if (intent.hasExtra("base_url")) {
                baseUrl = intent.getStringExtra("base_url");
            }
            loadHtml(baseUrl, content);
        }
    }
}
