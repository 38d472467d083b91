package com.fenvetix.library.util;

import android.content.Context;

/**
 * The app's version code and device id, read through the context it was set up with.
 */
public class AppUtil {
    private static AppUtil instance;
    private static Context context;

    public static synchronized AppUtil getInstance(Context ctx) {
        init(ctx);
        if (instance == null) {
            instance = new AppUtil();
        }
        return instance;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static String getVersionCode() {
        return ToastUtil.getVersionCode(context);
    }

    public static String getDeviceId() {
        return ToastUtil.getDeviceId(context);
    }
}
