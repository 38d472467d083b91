/*
 * Cordova activity that turns the "loadCompletion" message into a call to the overridable
 * onLoadCompletion hook and returns null; every other message goes to CordovaActivity.
 */
package com.fenvetix.platform.app;

import android.os.Bundle;

import com.fenvetix.platform.core.cordova.CordovaActivity;

public class LKLSTCompatActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public Object onMessage(String id, Object data) {
        if (("loadCompletion".equals(id))) {
            onLoadCompletion();
            return null;
        }
        return super.onMessage(id, data);
    }

    /**
     * Empty hook, called on "loadCompletion". Subclasses override it.
     */
    public void onLoadCompletion() {

    }
}
