package com.fenvetix.android.activity.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.fenvetix.foundation.cordova.cordova.CordovaInterface;
import com.fenvetix.foundation.cordova.cordova.CordovaPlugin;

import java.util.concurrent.ExecutorService;

/**
 * The context a tab fragment's CordovaWebView is inflated with: the activity's context that is
 * also the fragment's CordovaInterface, since the web view takes its host from its context. The
 * activity is the fragment's current one.
 */
public class CordovaContextWrapper extends ContextWrapper implements CordovaInterface {
    private final Fragment fragment;
    private final CordovaInterface cordova;

    public CordovaContextWrapper(Fragment fragment, Context base, CordovaInterface cordova) {
        super(base);
        this.fragment = fragment;
        this.cordova = cordova;
    }

    @Override
    public Activity getActivity() {
        return fragment.getActivity();
    }

    @Override
    public void startActivityForResult(CordovaPlugin plugin, Intent intent, int requestCode) {
        cordova.startActivityForResult(plugin, intent, requestCode);
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        cordova.setActivityResultCallback(plugin);
    }

    @Override
    public ExecutorService getThreadPool() {
        return cordova.getThreadPool();
    }

    @Override
    public Object onMessage(String id, Object data) {
        return cordova.onMessage(id, data);
    }

    @Override
    public String getActionId() {
        return cordova.getActionId();
    }

    @Override
    public String getBusinessId() {
        return cordova.getBusinessId();
    }
}
