// Stand-in for the old (2.x) Cordova framework's CordovaInterface (renamed package): what the web
// view, its clients and plug-ins may ask of the activity that hosts them.
package com.fenvetix.foundation.cordova.cordova;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {
    Activity getActivity();

    void startActivityForResult(CordovaPlugin plugin, Intent intent, int requestCode);

    void setActivityResultCallback(CordovaPlugin plugin);

    ExecutorService getThreadPool();

    /** Messages from the web view and plug-ins ("spinner", "onReceivedError", ...). */
    Object onMessage(String id, Object data);

    String getActionId();

    String getBusinessId();
}
