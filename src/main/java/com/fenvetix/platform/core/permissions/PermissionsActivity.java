/*
 * Activity that runs one permission request described by its intent extras and reports the outcome
 * to a holder found by request key in PermissionRequestRegistry. Each new intent re-reads the key
 * and holder, then starts the request with the rationale, button texts, request code and
 * permissions. A denial, a system result or a touch release each release the key and finish the
 * activity.
 */
package com.fenvetix.platform.core.permissions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import app.bill.util.AppUtils;
import app.base.platform.bridge.permission.PermissionRequestRegistry;
import app.ui.permission.PermissionCallbacks;

import java.util.List;

public class PermissionsActivity extends Activity implements PermissionCallbacks {
    public PermissionRequestRegistry.PermissionResultHolder permissionCallback;
    public String requestKey;

    public final void handleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        this.requestKey = PermissionRequestRegistry.extractRequestKey(extras);
        // The holder may be missing, so each callback below checks for null before using it.
        this.permissionCallback = PermissionRequestRegistry.lookupHolder(this.requestKey);
        AppUtils.requestPermissionsWithDialogAndCallbacks(this, extras.getString("rationale", ""), null, extras.getString("positiveButton"), extras.getString("negativeButton"), extras.getInt("requestCode"), extras.getStringArray("perms"));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onPermissionsDenied(int i, List<String> list) {
        if (this.permissionCallback != null) {
            this.permissionCallback.onPermissionsDenied(i, list);
        }
        PermissionRequestRegistry.releaseRequest(this.requestKey);
        finish();
    }

    @Override
    public void onPermissionsGranted(int i, List<String> list) {
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        if (this.permissionCallback != null) {
            AppUtils.dispatchPermissionResult(i, strArr, iArr, this.permissionCallback);
        }
        // The key is released after dispatching, so the holder gets the result before the key is
        // freed.
        PermissionRequestRegistry.releaseRequest(this.requestKey);
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Any touch other than ACTION_UP (1) is handled normally; a release cancels the request
        // without notifying the holder.
        if (motionEvent.getActionMasked() != 1) {
            return super.onTouchEvent(motionEvent);
        }
        PermissionRequestRegistry.releaseRequest(this.requestKey);
        finish();
        return true;
    }
}
