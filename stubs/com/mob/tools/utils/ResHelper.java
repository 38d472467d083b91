// Stand-in for MobSDK's ResHelper: a cache folder of the app's.
package com.mob.tools.utils;

import android.content.Context;

import java.io.File;

public class ResHelper {
    public static String getCachePath(Context context, String category) {
        File dir = new File(context.getCacheDir(), category);
        dir.mkdirs();
        return dir.getPath();
    }
}
