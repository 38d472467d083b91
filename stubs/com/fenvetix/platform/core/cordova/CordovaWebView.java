// Stand-in for the Cordova framework's CordovaWebView (renamed package): the web view a page runs
// in, with its plug-in manager and the queue of answers to the page.
package com.fenvetix.platform.core.cordova;

import android.webkit.WebView;

import java.util.List;

public interface CordovaWebView {
    void init(CordovaInterface cordova, List<PluginEntry> pluginEntries);

    WebView getView();

    PluginManager getPluginManager();

    void loadUrlIntoView(String url, boolean recreatePlugins);

    boolean canGoBack();

    boolean goBack();

    void clearCache();

    void sendJavascript(String statement);

    void sendPluginResult(PluginResult result, String callbackId);

    Object postMessage(String id, Object data);

    void handlePause(boolean keepRunning);

    void handleResume(boolean keepRunning);

    void handleDestroy();
}
