// Stand-in for the old (2.x) Cordova framework's CordovaPlugin (renamed package): a native piece a
// page talks to; it hears the host's lifecycle, messages and activity results.
package com.fenvetix.foundation.cordova.cordova;

import android.content.Intent;

public class CordovaPlugin {
    public CordovaInterface cordova;
    public CordovaWebView webView;

    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
    }

    public Object onMessage(String id, Object data) {
        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onPause(boolean multitasking) {
    }

    public void onResume(boolean multitasking) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onDestroy() {
    }
}
