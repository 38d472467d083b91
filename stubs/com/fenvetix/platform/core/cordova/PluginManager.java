// Stand-in for the Cordova framework's PluginManager (renamed package): creates the plug-ins by
// service name, runs a page's call through the plug-in's execute and passes messages around.
package com.fenvetix.platform.core.cordova;

import android.content.Intent;

import org.json.JSONException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PluginManager {
    private final Map<String, PluginEntry> entries = new LinkedHashMap<>();
    private final Map<String, CordovaPlugin> plugins = new LinkedHashMap<>();
    private final CordovaInterface cordova;
    private final CordovaWebView webView;

    public PluginManager(CordovaWebView webView, CordovaInterface cordova, List<PluginEntry> pluginEntries) {
        this.webView = webView;
        this.cordova = cordova;
        for (PluginEntry entry : pluginEntries) {
            entries.put(entry.service, entry);
        }
    }

    /** Creates the plug-ins marked onload; the others come on their first call. */
    public void init() {
        onDestroy();
        plugins.clear();
        for (PluginEntry entry : entries.values()) {
            if (entry.onload) {
                getPlugin(entry.service);
            }
        }
    }

    public synchronized CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        PluginEntry entry = entries.get(service);
        if (plugin == null && entry != null) {
            try {
                plugin = (CordovaPlugin) Class.forName(entry.pluginClass).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                return null;
            }
            plugin.privateInitialize(service, cordova, webView);
            plugins.put(service, plugin);
        }
        return plugin;
    }

    /** A page's call: the plug-in's answer goes back to the callback with the given id. */
    public void exec(String service, String action, String callbackId, String rawArgs) {
        CallbackContext callbackContext = new CallbackContext(callbackId, webView);
        if (Boolean.TRUE.equals(postMessage("hookExecutePlugin", service + "://" + action))) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "refused: " + service + "." + action));
            return;
        }
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
            return;
        }
        try {
            if (!plugin.execute(action, rawArgs, callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.getMessage()));
        }
    }

    /** Offers the message to each plug-in, then to the host; the first non-null answer wins. */
    public Object postMessage(String id, Object data) {
        for (CordovaPlugin plugin : plugins.values().toArray(new CordovaPlugin[0])) {
            Object answer = plugin.onMessage(id, data);
            if (answer != null) {
                return answer;
            }
        }
        return cordova.onMessage(id, data);
    }

    public void onPause(boolean multitasking) {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onPause(multitasking);
        }
    }

    public void onResume(boolean multitasking) {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onResume(multitasking);
        }
    }

    public void onDestroy() {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
    }

    public void onActivityResult(CordovaPlugin plugin, int requestCode, int resultCode, Intent intent) {
        if (plugin != null) {
            plugin.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
