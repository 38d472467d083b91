// Stand-in for the old (2.x) Cordova framework's CordovaChromeClient (renamed package): hands page
// titles and load progress on as messages and runs the page's file chooser; the chosen file comes
// back to the host's onActivityResult under request code 5173 and goes to getValueCallback().
package com.fenvetix.foundation.cordova.cordova;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class CordovaChromeClient extends WebChromeClient {
    public static final int FILECHOOSER_RESULTCODE = 5173;
    public final CordovaInterface cordova;
    public CordovaWebView appView;
    private ValueCallback<Uri> uploadMessage;

    public CordovaChromeClient(CordovaInterface cordova, CordovaWebView view) {
        this.cordova = cordova;
        this.appView = view;
    }

    public void setWebView(CordovaWebView view) {
        this.appView = view;
    }

    public ValueCallback<Uri> getValueCallback() {
        return uploadMessage;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        appView.postMessage("onReceivedTitle", title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        uploadMessage = new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                uploadMessage = null;
                filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
            }
        };
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        cordova.getActivity().startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);
        return true;
    }
}
