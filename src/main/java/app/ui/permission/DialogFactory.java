package app.ui.permission;

import android.app.Activity;
import android.content.Context;

import java.util.Arrays;
import java.util.List;

import app.bill.util.AppUtils;

/**
 * Asks for a set of permissions for one request code. Already granted, the callback is told at
 * once and its method marked @RequestCode(code) runs. Otherwise an activity asks the user, after
 * the message when a permission was refused before, and its permission result is handed on
 * through AppUtils.dispatchPermissionResult. Without an activity to ask from, the callback is told
 * the permissions are denied.
 */
public class DialogFactory {

    public interface PermissionCallback extends app.ui.permission.PermissionCallbacks {
    }

    public interface PermissionCallbacks extends app.ui.permission.PermissionCallbacks {
    }

    public interface ResultListener extends app.ui.permission.PermissionCallbacks {
    }

    public static class Builder {
        public String message;
        public String rationale;
        public int requestCode;
        public String[] permissions = new String[0];
        public app.ui.permission.PermissionCallbacks callback;
        public app.ui.permission.PermissionCallbacks callbacks;
        public app.ui.permission.PermissionCallbacks listener;

        public DialogFactory build() {
            app.ui.permission.PermissionCallbacks target = callback != null ? callback
                    : callbacks != null ? callbacks : listener;
            return new DialogFactory(message != null ? message : rationale, requestCode, permissions, target);
        }
    }

    public static class PermissionBuilder extends Builder {
    }

    public final String message;
    public final int requestCode;
    public final String[] permissions;
    public final app.ui.permission.PermissionCallbacks callback;

    public DialogFactory(String message, int requestCode, String[] permissions, app.ui.permission.PermissionCallbacks callback) {
        this.message = message == null ? "" : message;
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.callback = callback;
    }

    public static PermissionBuilder builder() {
        return new PermissionBuilder();
    }

    public static PermissionBuilder newBuilder() {
        return builder();
    }

    public static PermissionBuilder createBuilder() {
        return builder();
    }

    public void request(Context context) {
        List<String> perms = Arrays.asList(permissions);
        if (AppUtils.hasPermissions(context, permissions)) {
            if (callback != null) {
                callback.onPermissionsGranted(requestCode, perms);
                AppUtils.invokePermissionCallback(callback, requestCode, perms);
            }
        } else if (context instanceof Activity) {
            AppUtils.requestPermissionsWithDialog((Activity) context, message, callback, requestCode, permissions);
        } else if (callback != null) {
            callback.onPermissionsDenied(requestCode, perms);
        }
    }

    public void show(Context context) {
        request(context);
    }
}
