package com.fenvetix.platform.activity.common;

import android.webkit.WebView;

import com.fenvetix.foundation.cordova.cordova.CordovaChromeClient;
import com.fenvetix.foundation.cordova.cordova.CordovaInterface;
import com.fenvetix.foundation.cordova.cordova.CordovaWebView;

/**
 * Chrome client of a third-party page: the page's title becomes the screen's title.
 */
public class ThirdPartyChromeClient extends CordovaChromeClient {
    public final ThirdPartyWebActivity activity;

    public ThirdPartyChromeClient(ThirdPartyWebActivity activity, CordovaInterface cordova, CordovaWebView view) {
        super(cordova, view);
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (title != null) {
            activity.setTitle(title);
        }
    }
}
