// Stand-in for the Cordova framework's CordovaBridge (renamed package): the page's way in. A call
// (service, action, callbackId, args) reaches the plug-in; the answers queued so far come back as
// script for the page to run.
package com.fenvetix.platform.core.cordova;

public class CordovaBridge {
    private final PluginManager pluginManager;
    private final CordovaWebViewImpl webView;

    public CordovaBridge(PluginManager pluginManager, CordovaWebViewImpl webView) {
        this.pluginManager = pluginManager;
        this.webView = webView;
    }

    public String jsExec(String service, String action, String callbackId, String arguments) {
        pluginManager.exec(service, action, callbackId, arguments == null ? "[]" : arguments);
        return jsRetrieveJsMessages();
    }

    public String jsRetrieveJsMessages() {
        return webView.popMessages();
    }
}
