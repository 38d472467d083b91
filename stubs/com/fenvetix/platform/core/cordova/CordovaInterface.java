// Stand-in for the Cordova framework's CordovaInterface (renamed package): what a plug-in may ask
// of the activity that hosts the web view.
package com.fenvetix.platform.core.cordova;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {
    Activity getActivity();

    void startActivityForResult(CordovaPlugin plugin, Intent intent, int requestCode);

    void setActivityResultCallback(CordovaPlugin plugin);

    ExecutorService getThreadPool();

    Object onMessage(String id, Object data);

    /** True when all permissions are held; else asks for them and answers the plug-in later. */
    boolean easyRequestPermission(CordovaPlugin plugin, String rationale, int requestCode, String... permissions);

    /** The request code under which the plug-in's last permission request went out. */
    int getMappedRequestCode(CordovaPlugin plugin);
}
