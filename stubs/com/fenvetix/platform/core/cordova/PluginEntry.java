// Stand-in for the Cordova framework's PluginEntry (renamed package): a plug-in's service name and
// class, as config.xml names them.
package com.fenvetix.platform.core.cordova;

public class PluginEntry {
    public final String service;
    public final String pluginClass;
    public final boolean onload;

    public PluginEntry(String service, String pluginClass, boolean onload) {
        this.service = service;
        this.pluginClass = pluginClass;
        this.onload = onload;
    }
}
