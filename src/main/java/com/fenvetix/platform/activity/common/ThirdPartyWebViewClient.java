package com.fenvetix.platform.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.fenvetix.foundation.cordova.cordova.CordovaInterface;
import com.fenvetix.foundation.cordova.cordova.CordovaWebView;
import com.fenvetix.foundation.cordova.cordova.IceCreamCordovaWebViewClient;

/**
 * Web view client of a third-party page: its links stay in the screen, except "koala://pay" links,
 * which go to the app's cashier. The page is shown once it has loaded, as such a page never asks to
 * lift the loading mask itself.
 */
public class ThirdPartyWebViewClient extends IceCreamCordovaWebViewClient {
    public final ThirdPartyWebActivity activity;

    public ThirdPartyWebViewClient(ThirdPartyWebActivity activity, CordovaInterface cordova, CordovaWebView view) {
        super(cordova, view);
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return overrideUrlLoading(activity, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.onMessage("spinner", "hideMask");
    }

    /** True when the link left the page (a pay link); false lets the web view load it. */
    static boolean overrideUrlLoading(Activity activity, String url) {
        if (url.startsWith("koala://pay")) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        }
        return false;
    }
}
