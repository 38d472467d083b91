// Stand-in for the AMap location SDK's AMapLocationClient. The map service (and its address lookup)
// can't be had: the client answers from the system's last known fix, from GPS or the network, and
// with an error when there is none or the app may not read the location.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    public static final int ERROR_NO_LOCATION = 1;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onLocationChanged(locate());
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location best = null;
            String[] providers = option.getLocationMode() == AMapLocationClientOption.AMapLocationMode.Device_Sensors
                    ? new String[] {LocationManager.GPS_PROVIDER}
                    : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
            for (String provider : providers) {
                Location fix = manager == null ? null : manager.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                    best = fix;
                }
            }
            if (best != null) {
                return new AMapLocation(best);
            }
            return new AMapLocation("lbs", ERROR_NO_LOCATION, "no location fix");
        } catch (SecurityException e) {
            return new AMapLocation("lbs", ERROR_NO_LOCATION, "location permission missing");
        }
    }

    /** Stops locating and lets go of the listener; the client is not used afterwards. */
    public void onDestroy() {
        started = false;
        listener = null;
    }
}
