// Stand-in for the Cordova framework's CordovaInterfaceImpl (renamed package): the activity side of
// the host: thread pool, activity results and permission requests handed back to the plug-in.
package com.fenvetix.platform.core.cordova;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ui.permission.PermissionCallbacks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CordovaInterfaceImpl implements CordovaInterface {
    private final Activity activity;
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    private final Map<Integer, CordovaPlugin> permissionPlugins = new HashMap<>();
    private CordovaPlugin activityResultCallback;
    private PluginManager pluginManager;

    public CordovaInterfaceImpl(Activity activity) {
        this.activity = activity;
    }

    public void onCordovaInit(PluginManager pluginManager) {
        this.pluginManager = pluginManager;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void startActivityForResult(CordovaPlugin plugin, Intent intent, int requestCode) {
        setActivityResultCallback(plugin);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        activityResultCallback = plugin;
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    /** The host's own messages: "exit" closes the activity. */
    @Override
    public Object onMessage(String id, Object data) {
        if ("exit".equals(id)) {
            activity.finish();
        }
        return null;
    }

    /** Hands an activity result to the plug-in that started the activity. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        CordovaPlugin plugin = activityResultCallback;
        activityResultCallback = null;
        if (plugin == null || pluginManager == null) {
            return false;
        }
        pluginManager.onActivityResult(plugin, requestCode, resultCode, intent);
        return true;
    }

    @Override
    public boolean easyRequestPermission(CordovaPlugin plugin, String rationale, int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        permissionPlugins.put(requestCode, plugin);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    @Override
    public int getMappedRequestCode(CordovaPlugin plugin) {
        for (Map.Entry<Integer, CordovaPlugin> entry : permissionPlugins.entrySet()) {
            if (entry.getValue() == plugin) {
                return entry.getKey();
            }
        }
        return -1;
    }

    /** Tells the plug-in that asked which permissions were granted and which denied. */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        CordovaPlugin plugin = permissionPlugins.remove(requestCode);
        if (!(plugin instanceof PermissionCallbacks)) {
            return;
        }
        List<String> granted = new ArrayList<>(), denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (!granted.isEmpty()) {
            ((PermissionCallbacks) plugin).onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            ((PermissionCallbacks) plugin).onPermissionsDenied(requestCode, denied);
        }
    }
}
