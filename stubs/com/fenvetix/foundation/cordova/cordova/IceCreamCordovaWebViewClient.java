// Stand-in for the old (2.x) Cordova framework's IceCreamCordovaWebViewClient (renamed package): the
// web view client used from API 11 on; here it behaves as CordovaWebViewClient.
package com.fenvetix.foundation.cordova.cordova;

public class IceCreamCordovaWebViewClient extends CordovaWebViewClient {
    public IceCreamCordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
        super(cordova, view);
    }
}
