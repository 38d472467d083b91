/*
 * Exposes the Cordova JavaScript interface on a WebView after page load, but only on devices that
 * pass a model or manufacturer check; any exception is swallowed.
 */
package com.fenvetix.platform.core.cordova.engine;

import android.os.Build;
import android.webkit.WebView;

import com.fenvetix.platform.core.cordova.CordovaBridge;

public class WebViewCompat {
    public static void compatZTEWebViewClientOnPageFinished(WebView webView, CordovaBridge bridge) {
        try {
            String model = Build.MODEL;
            String model2 = Build.MANUFACTURER;
            // Returns early only when neither the model nor the manufacturer matches, compared
            // case-insensitively.
            if (!"N918St".equalsIgnoreCase(model)) {
                if (!"ZTE".equalsIgnoreCase(model2)) {
                    return;
                }
            }
            SystemWebViewEngine.exposeJsInterface(webView, bridge);
        } catch (Exception unused) {
        }
    }
}
