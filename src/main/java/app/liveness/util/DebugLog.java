/*
 * Writes error-level messages to Android's log only while the static enabled flag is set.
 */
package app.liveness.util;

import android.util.Log;

/**
 * SDK日志统一输出类
 */
public class DebugLog {
    // 是否启动日志
    public static boolean enabled = false;

    public static void logError(String TAG, String msg) {
        if (enabled) {
            Log.e(TAG, msg);
        }
    }
}
