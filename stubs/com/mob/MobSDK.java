// Stand-in for MobSDK (ShareSDK's base): keeps the application context.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context context, String appKey, String appSecret) {
        MobSDK.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
