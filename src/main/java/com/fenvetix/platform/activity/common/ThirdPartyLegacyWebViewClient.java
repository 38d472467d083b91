package com.fenvetix.platform.activity.common;

import android.webkit.WebView;

import com.fenvetix.foundation.cordova.cordova.CordovaInterface;
import com.fenvetix.foundation.cordova.cordova.CordovaWebView;
import com.fenvetix.foundation.cordova.cordova.CordovaWebViewClient;

/**
 * ThirdPartyWebViewClient for system versions before API 11, on the older Cordova client.
 */
public class ThirdPartyLegacyWebViewClient extends CordovaWebViewClient {
    public final ThirdPartyWebActivity activity;

    public ThirdPartyLegacyWebViewClient(ThirdPartyWebActivity activity, CordovaInterface cordova, CordovaWebView view) {
        super(cordova, view);
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return ThirdPartyWebViewClient.overrideUrlLoading(activity, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.onMessage("spinner", "hideMask");
    }
}
