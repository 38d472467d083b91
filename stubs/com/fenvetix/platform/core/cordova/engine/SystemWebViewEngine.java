// Stand-in for the Cordova framework's SystemWebViewEngine (renamed package): the Android WebView
// under a Cordova page. It lets the page call the bridge and tells the plug-ins of page events.
package com.fenvetix.platform.core.cordova.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvetix.platform.core.cordova.CordovaBridge;
import com.fenvetix.platform.core.cordova.PluginManager;

public class SystemWebViewEngine {
    private final WebView webView;

    public SystemWebViewEngine(Context context) {
        this.webView = new WebView(context);
    }

    public WebView getView() {
        return webView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init(final PluginManager pluginManager, CordovaBridge bridge) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pluginManager.postMessage("onPageStarted", url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pluginManager.postMessage("onPageFinished", url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return Boolean.TRUE.equals(pluginManager.postMessage("shouldOverrideUrlLoading", url));
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                pluginManager.postMessage("onReceivedTitle", title);
            }
        });
        exposeJsInterface(webView, bridge);
    }

    /** Makes the bridge callable from the page as window._cordovaNative. */
    @SuppressLint("JavascriptInterface")
    public static void exposeJsInterface(WebView webView, final CordovaBridge bridge) {
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String exec(String service, String action, String callbackId, String arguments) {
                return bridge.jsExec(service, action, callbackId, arguments);
            }

            @JavascriptInterface
            public String retrieveJsMessages() {
                return bridge.jsRetrieveJsMessages();
            }
        }, "_cordovaNative");
    }
}
