/*
 * Receives the outcome of a permission request: its request code and the permissions granted or
 * denied.
 */
package app.ui.permission;

import java.util.List;

public interface PermissionCallbacks {
    void onPermissionsGranted(int requestCode,List<String> list);
    void onPermissionsDenied(int requestCode,List<String> list);
}
