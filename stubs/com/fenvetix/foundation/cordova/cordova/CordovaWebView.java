// Stand-in for the old (2.x) Cordova framework's CordovaWebView (renamed package): a WebView with
// scripts on, its plug-ins, and the host's lifecycle handed on to them. Messages go to the plug-ins
// first and then to the hosting activity.
package com.fenvetix.foundation.cordova.cordova;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

public class CordovaWebView extends WebView {
    public final CordovaInterface cordova;
    public final PluginManager pluginManager;
    private CordovaChromeClient chromeClient;

    public CordovaWebView(Context context) {
        super(context);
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
