// Stand-in for the old (2.x) Cordova framework's CordovaWebView (renamed package): a WebView with
// scripts on, its plug-ins, and the host's lifecycle handed on to them. Messages go to the plug-ins
// first and then to the hosting activity.
package com.fenvetix.foundation.cordova.cordova;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CordovaWebView extends WebView {
    public final CordovaInterface cordova;
    public final PluginManager pluginManager;
    private CordovaChromeClient chromeClient;
    private boolean needFilter;

    public CordovaWebView(Context context) {
        this(context, null);
    }

    /** Inflated from a layout, with its host from the context it is inflated with. */
    public CordovaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cordova = context instanceof CordovaInterface ? (CordovaInterface) context : null;
        pluginManager = new PluginManager(this, cordova);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    public void setWebChromeClient(CordovaChromeClient client) {
        chromeClient = client;
        super.setWebChromeClient(client);
    }

    public CordovaChromeClient getCordovaChromeClient() {
        return chromeClient;
    }

    /** With the filter on, a page outside the whitelist (Config) is not loaded; it is off by default. */
    public void setNeedFilter(boolean needFilter) {
        this.needFilter = needFilter;
    }

    @Override
    public void loadUrl(String url) {
        if (needFilter && !url.startsWith("file:") && !url.startsWith("javascript:") && !Config.isUrlWhiteListed(url)) {
            LOG.d("CordovaWebView", "not whitelisted: " + url);
            return;
        }
        super.loadUrl(url);
    }

    /** Runs the statement in the page, on the UI thread. */
    public void sendJavascript(final String statement) {
        post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(statement, null);
            }
        });
    }

    public Object postMessage(String id, Object data) {
        Object answer = pluginManager.postMessage(id, data);
        if (answer == null && cordova != null) {
            answer = cordova.onMessage(id, data);
        }
        return answer;
    }

    /** Loads the page; the splash screen shown meanwhile is hidden after the given time. */
    public void loadUrl(String url, int time) {
        loadUrl(url);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                postMessage("splashscreen", "hide");
            }
        }, time);
    }

    public void handlePause(boolean keepRunning) {
        pluginManager.onPause(keepRunning);
        if (!keepRunning) {
            pauseTimers();
        }
        onPause();
    }

    public void handleResume(boolean keepRunning, boolean activityResultKeepRunning) {
        resumeTimers();
        onResume();
        pluginManager.onResume(keepRunning || activityResultKeepRunning);
    }

    public void handleDestroy() {
        pluginManager.onDestroy();
        destroy();
    }

    public void onNewIntent(Intent intent) {
        pluginManager.onNewIntent(intent);
    }
}
