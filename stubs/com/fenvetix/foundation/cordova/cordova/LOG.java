// Stand-in for the old (2.x) Cordova framework's LOG (renamed package): debug logging to logcat.
package com.fenvetix.foundation.cordova.cordova;

import android.util.Log;

public class LOG {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
