/*
 * Reports a cancelled dialog as a denial of every stored permission, passing the stored request
 * code and the permission array as a list to the callbacks.
 */
package app.ui.permission;

import android.content.DialogInterface;

import java.util.Arrays;

public final class PermissionDeniedCancelListener implements DialogInterface.OnCancelListener {


    public final PermissionCallbacks listener;
    public final int requestCode;
    public final String[] permissions;

    public PermissionDeniedCancelListener(PermissionCallbacks listener, int requestCode, String[] permissions) {
        this.listener = listener;
        this.requestCode = requestCode;
        this.permissions = permissions;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            // Arrays.asList gives a fixed-size view of the stored array, so later changes to that
            // array show through the list.
            listener.onPermissionsDenied(requestCode, Arrays.asList(permissions));
        }
    }

}
