package app.ui.permission;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionHelper {

    /** What a screen is told after asking for permissions. */
    public interface PermissionCallbacks extends app.ui.permission.PermissionCallbacks {
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
