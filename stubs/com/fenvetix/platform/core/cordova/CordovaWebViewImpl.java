// Stand-in for the Cordova framework's CordovaWebViewImpl (renamed package): joins the web view
// engine, the plug-in manager and the bridge, and queues the answers for the page.
package com.fenvetix.platform.core.cordova;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.fenvetix.platform.core.cordova.engine.SystemWebViewEngine;

import java.util.ArrayList;
import java.util.List;

public class CordovaWebViewImpl implements CordovaWebView {
    private final SystemWebViewEngine engine;
    private final List<String> queue = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CordovaInterface cordova;
    private PluginManager pluginManager;
    private CordovaBridge bridge;

    public CordovaWebViewImpl(SystemWebViewEngine engine) {
        this.engine = engine;
    }

    @Override
    public void init(CordovaInterface cordova, List<PluginEntry> pluginEntries) {
        this.cordova = cordova;
        WebConfig.getInstance().init(cordova.getActivity());
        pluginManager = new PluginManager(this, cordova, pluginEntries);
        bridge = new CordovaBridge(pluginManager, this);
        engine.init(pluginManager, bridge);
        pluginManager.init();
    }

    public CordovaBridge getBridge() {
        return bridge;
    }

    @Override
    public WebView getView() {
        return engine.getView();
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public void loadUrlIntoView(String url, boolean recreatePlugins) {
        if (recreatePlugins) {
            pluginManager.init();
        }
        engine.getView().loadUrl(url);
    }

    @Override
    public boolean canGoBack() {
        return engine.getView().canGoBack();
    }

    @Override
    public boolean goBack() {
        if (engine.getView().canGoBack()) {
            engine.getView().goBack();
            return true;
        }
        return false;
    }

    @Override
    public void clearCache() {
        engine.getView().clearCache(true);
    }

    @Override
    public void sendJavascript(String statement) {
        enqueue(statement);
    }

    @Override
    public void sendPluginResult(PluginResult result, String callbackId) {
        if (result.getStatus() == PluginResult.Status.NO_RESULT.ordinal() && result.getKeepCallback()) {
            return;
        }
        enqueue(result.toCallbackJs(callbackId));
    }

    @Override
    public Object postMessage(String id, Object data) {
        return pluginManager.postMessage(id, data);
    }

    /** Queues a statement; the page gets it with its next call, or from the UI thread soon after. */
    private void enqueue(String statement) {
        synchronized (queue) {
            queue.add(statement);
        }
        mainHandler.post(() -> {
            String js = popMessages();
            if (js != null) {
                engine.getView().evaluateJavascript(js, null);
            }
        });
    }

    /** The queued statements as one script, or null when none wait. */
    String popMessages() {
        synchronized (queue) {
            if (queue.isEmpty()) {
                return null;
            }
            String js = String.join("\n", queue);
            queue.clear();
            return js;
        }
    }

    @Override
    public void handlePause(boolean keepRunning) {
        pluginManager.onPause(keepRunning);
    }

    @Override
    public void handleResume(boolean keepRunning) {
        pluginManager.onResume(keepRunning);
    }

    @Override
    public void handleDestroy() {
        pluginManager.onDestroy();
        engine.getView().destroy();
    }
}
