// Stand-in for the map SDK's geo helpers: degree/microdegree conversion, the network check and proxy before a
// service call.
package com.sydedex.mapapi.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Proxy;

public final class GeoUtils {
    private GeoUtils() {
    }

    public static long degreesToE6(double degrees) {
        return (long) (degrees * 1E6);
    }

    public static double e6ToDegrees(long e6) {
        return e6 / 1E6;
    }

    /** No proxy is configured for the map service. */
    public static Proxy getProxy(Context context) {
        return Proxy.NO_PROXY;
    }

    public static void checkNetwork(Context context) throws ApiException {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            throw new ApiException("no network");
        }
    }
}
