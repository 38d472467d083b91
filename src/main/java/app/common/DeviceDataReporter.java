package app.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import app.analytics.Analytics;
import app.config2.AppContext;
import app.config2.AppManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the device's data (model, system, last known location) and reports it as an analytics
 * event. The location is read only while the app holds the location permission.
 */
public class DeviceDataReporter {
    public static volatile DeviceDataReporter instance;

    public final Map<String, String> deviceInfo = new HashMap<>();
    public Location location;
    public boolean monitoring;

    public static DeviceDataReporter getInstance() {
        if (instance == null) {
            synchronized (DeviceDataReporter.class) {
                if (instance == null)
                    instance = new DeviceDataReporter();
            }
        }
        return instance;
    }

    public void uploadDeviceInfo() {
        deviceInfo.put("model", Build.MODEL);
        deviceInfo.put("manufacturer", Build.MANUFACTURER);
        deviceInfo.put("osVersion", Build.VERSION.RELEASE);
        reportDeviceInfo();
    }

    public void reportDeviceInfo() {
        Map<String, String> attributes = new HashMap<>(deviceInfo);
        if (location != null) {
            attributes.put("latitude", String.valueOf(location.getLatitude()));
            attributes.put("longitude", String.valueOf(location.getLongitude()));
        }
        Analytics.getInstance(AppContext.getInstance().context).sendEvent("deviceInfo", attributes);
    }

    /**
     * From now on each refresh reads the location again.
     */
    public void startMonitor() {
        monitoring = true;
        refreshLocation();
    }

    public void requestLocationPermission() {
        refreshLocation();
    }

    public void refreshLocation() {
        Context context = AppManager.getInstance().getContext();
        if (!monitoring || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
        }
    }
}
