/*
 * Exposes exec to page JavaScript, and it returns null.
 */
package app.web.client;

import android.webkit.JavascriptInterface;

/**
 * JavaScript接口
 */
public class JsBridge {

    // webview通信方式
    @JavascriptInterface
    public String exec() {
        return null;
    }


}
