// Stand-in for the map SDK's CoreUtils: keeps the application context, converts degrees to microdegrees.
package com.sydedex.mapapi.core;

import android.content.Context;

public final class CoreUtils {
    public static Context appContext;

    private CoreUtils() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static long toMicroDegrees(double degrees) {
        return GeoUtils.degreesToE6(degrees);
    }
}
