/*
 * Dialog button handler that asks again for the stored permissions, handing host, permissions and
 * request code to AppUtils.requestPermissionsCompat for any button.
 */
package app.ui.permission;

import android.content.DialogInterface;

import app.bill.util.AppUtils;

/**
 * @desc: 监听拒绝后的弹框的按钮事件
 */
public final class PermissionRequestClickListener implements DialogInterface.OnClickListener {

    public final Object host;
    public final String[] permissions;
    public final int requestCode;

    public PermissionRequestClickListener(Object host, String[] permissions, int requestCode) {
        this.host = host;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // host is passed on as a plain Object, and AppUtils decides how each kind of host is
        // handled.
        AppUtils.requestPermissionsCompat(host, permissions, requestCode);
    }


}
