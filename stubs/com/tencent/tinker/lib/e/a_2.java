// Stand-in for the hot-patch SDK's log facade (Tinker, not served here), under the obfuscated name the
// app calls: a(logImp) sets where the messages go, a(tag, format, args) writes an info message.
package com.tencent.tinker.lib.e;

import android.util.Log;

public class a_2 {
    /** Where the messages go; by default android.util.Log. */
    public interface LogImp {
        void i(String tag, String format, Object... args);
    }

    private static LogImp logImp;

    public static void a(LogImp imp) {
        logImp = imp;
    }

    public static void a(String tag, String format, Object... args) {
        if (logImp != null) {
            logImp.i(tag, format, args);
        } else {
            Log.i(tag, args == null || args.length == 0 ? String.valueOf(format) : String.format(format, args));
        }
    }
}
