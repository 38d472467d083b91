/*
 * Receives evaluateJavascript results and carries out the back-navigation protocol. A ":false"
 * back answer steps the WebView back or closes the screen. A history-length answer steps back only
 * when the page has more than two entries and can go back, and closes the screen otherwise. Other
 * results, including ":true", are only printed.
 */
package com.fenvetix.android.activity.common;

import android.webkit.ValueCallback;

import com.fenvetix.platform.widget.webkit.LKLWebView;

public class WebViewJsCallback implements ValueCallback {
    private final LKLWebViewActivity activity;
    private final String script;
    private final LKLWebView view;

    public WebViewJsCallback(LKLWebViewActivity activity, String script, LKLWebView view) {
        this.activity = activity;
        this.script = script;
        this.view = view;
    }

    @Override
    public void onReceiveValue(Object result) {
        String result2 = (String) result;
        System.out.print(this.script);
        System.out.print(result2);
        if (result2 != null) {
            // The value arrives JSON-encoded with surrounding quotes, so it is matched with
            // contains rather than equals.
            if (result2.contains("koalajs.isWebGoBack.result:false")) { //false
                if (view == null || !view.canGoBack()) {
                    activity.finish();
                } else {
                    activity.getToolbar().showSubNavigationItem();
                    view.goBack();
                    return;
                }
            } else if (result2.contains("koalajs.history.length:")) {
                String strArr[] = result2.split(".history.length:");
                int historyLength = 0;
                try {
                    // The quotes from JSON encoding are stripped before parsing:
                    // "\"koalajs.history.length:3\"" splits to "3\"" and then becomes 3.
                    // Unparseable text leaves the length at 0, which closes the screen.
                    historyLength = Integer.parseInt(strArr[1].replace("\"", "").trim());
                } catch (NumberFormatException e) {
                }
                if (view != null && view.canGoBack() && historyLength > 2) {
                    view.goBack();
                } else {
                    activity.finish();
                }
            }
        }
    }
}
