// Stand-in for the Cordova framework's CordovaActivity (renamed package). It lives beside the tree's
// own Cordova classes, not in stubs/, because it extends the app's LKLCompatActivity (toolbar,
// launcher hooks) and compiles only with it. The host itself (plug-in manager, bridge, web view)
// is in stubs/com/fenvetix/platform/core/cordova.
package com.fenvetix.platform.core.cordova;

import android.content.Intent;
import android.os.Bundle;

import com.fenvetix.platform.app.LKLCompatActivity;
import com.fenvetix.platform.core.cordova.engine.SystemWebViewEngine;

public class CordovaActivity extends LKLCompatActivity {
    public CordovaWebView appView;
    public CordovaInterfaceImpl cordovaInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cordovaInterface = new CordovaInterfaceImpl(this) {
            @Override
            public Object onMessage(String id, Object data) {
                return CordovaActivity.this.onMessage(id, data);
            }
        };
    }

    /** Builds the web view, shows it and registers the plug-ins of res/xml/config.xml. */
    public void init() {
        appView = makeWebView();
        setContentView(appView.getView());
        appView.init(cordovaInterface, ConfigXmlParser.parse(this));
        cordovaInterface.onCordovaInit(appView.getPluginManager());
    }

    public CordovaWebView makeWebView() {
        return new CordovaWebViewImpl(makeWebViewEngine());
    }

    public SystemWebViewEngine makeWebViewEngine() {
        return new SystemWebViewEngine(this);
    }

    public void loadUrl(String url) {
        if (appView == null) {
            init();
        }
        appView.loadUrlIntoView(url, true);
    }

    /** Messages from the plug-ins and the page; "exit" closes the screen. */
    public Object onMessage(String id, Object data) {
        if ("exit".equals(id)) {
            finish();
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        cordovaInterface.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (appView != null) {
            appView.handlePause(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (appView != null) {
            appView.handleResume(true);
        }
    }

    @Override
    public void onDestroy() {
        if (appView != null) {
            appView.handleDestroy();
        }
        super.onDestroy();
    }
}
