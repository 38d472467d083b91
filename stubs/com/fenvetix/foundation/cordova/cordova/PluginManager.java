// Stand-in for the old (2.x) Cordova framework's PluginManager (renamed package): the plug-ins of one
// web view by name. A plug-in asked for by its class name is created on first use.
package com.fenvetix.foundation.cordova.cordova;

import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;

public class PluginManager {
    private final Map<String, CordovaPlugin> plugins = new LinkedHashMap<String, CordovaPlugin>();
    private final CordovaWebView webView;
    private final CordovaInterface cordova;

    public PluginManager(CordovaWebView webView, CordovaInterface cordova) {
        this.webView = webView;
        this.cordova = cordova;
    }

    /** Null when no plug-in has that name and it names no plug-in class. */
    public synchronized CordovaPlugin getPlugin(String name) {
        CordovaPlugin plugin = plugins.get(name);
        if (plugin == null) {
            try {
                Class<?> type = Class.forName(name);
                if (CordovaPlugin.class.isAssignableFrom(type)) {
                    plugin = (CordovaPlugin) type.newInstance();
                    plugin.initialize(cordova, webView);
                    plugins.put(name, plugin);
                }
            } catch (Exception e) {
                LOG.d("PluginManager", "no plugin " + name);
            }
        }
        return plugin;
    }

    /** The first plug-in that answers the message wins. */
    public synchronized Object postMessage(String id, Object data) {
        for (CordovaPlugin plugin : plugins.values()) {
            Object answer = plugin.onMessage(id, data);
            if (answer != null) {
                return answer;
            }
        }
        return null;
    }

    public synchronized void onPause(boolean multitasking) {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onPause(multitasking);
        }
    }

    public synchronized void onResume(boolean multitasking) {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onResume(multitasking);
        }
    }

    public synchronized void onNewIntent(Intent intent) {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onNewIntent(intent);
        }
    }

    public synchronized void onDestroy() {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
    }
}
