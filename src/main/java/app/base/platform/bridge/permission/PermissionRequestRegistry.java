package app.base.platform.bridge.permission;

import android.os.Bundle;

import app.ui.permission.PermissionCallbacks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The permission requests that PermissionsActivity runs, by key: the key travels in the screen's
 * extras ("requestKey"), the holder that is told the outcome stays here until the request is
 * released.
 */
public class PermissionRequestRegistry {
    static final Map<String, PermissionResultHolder> holders = new ConcurrentHashMap<>();

    /** Told the outcome of one request. */
    public interface PermissionResultHolder extends PermissionCallbacks {
    }

    public static String extractRequestKey(Bundle extras) {
        return extras == null ? null : extras.getString("requestKey");
    }

    public static PermissionResultHolder lookupHolder(String key) {
        return key == null ? null : holders.get(key);
    }

    public static void releaseRequest(String key) {
        if (key != null) {
            holders.remove(key);
        }
    }
}
