/*
 * Dialog button handler that reports a denial of all stored permissions under the stored request
 * code whichever button was pressed, since which is ignored.
 */
package app.ui.permission;

import android.content.DialogInterface;

import java.util.Arrays;

/**
 * @desc: 监听被拒绝后的弹框的按钮事件
 */
public final class PermissionDeniedClickListener implements DialogInterface.OnClickListener {

    public final PermissionCallbacks listener;
    public final int requestCode;
    public final String[] permissions;


    public PermissionDeniedClickListener(PermissionCallbacks listener, int requestCode, String[] permissions) {
        this.listener = listener;
        this.requestCode = requestCode;
        this.permissions = permissions;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With null callbacks the click reports nothing.
        if (listener != null) {
            listener.onPermissionsDenied(requestCode, Arrays.asList(permissions));
        }
    }


}
