// Stand-in for the map SDK's location worker. The SDK's own network ("lbs") positioning service can't be had:
// "lbs" requests go to the system's network provider, "gps" to GPS; fixes reach the listeners on
// the main thread.
package com.sydedex.mapapi.location;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

public class LocationWorker implements Runnable {
    public static final int MSG_REQUEST_LOCATION = 1;
    public static final int MSG_DELIVER_LOCATION = 2;
    public static final int MSG_REMOVE_LISTENER = 3;

    public static LocationWorker instance;

    public Context appContext;
    /**
     * The system manager, read by LocationManagerProxy.destroy() to remove the GPS status listener.
     * That API throws from Android 12 on, so there it stays null and destroy() stops the updates
     * through lbsProvider.stop().
     */
    public LocationManager locationManager;
    private final LocationManager system;
    public Handler handler;
    public Thread workerThread;
    public volatile boolean updating = true;
    public Location lastLocation;
    public final ArrayList requests = new ArrayList();
    public LbsProvider lbsProvider;
    public final GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
        }
    };
    public final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            lastLocation = location;
            if (handler != null) {
                handler.obtainMessage(MSG_DELIVER_LOCATION, location).sendToTarget();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /** The system provider that answers the requests; stop() ends its updates. */
    public static class LbsProvider {
        final LocationManager manager;
        final LocationListener listener;

        LbsProvider(LocationManager manager, LocationListener listener) {
            this.manager = manager;
            this.listener = listener;
        }

        public void stop() {
            manager.removeUpdates(listener);
        }
    }

    private LocationWorker(Context context, LocationManager manager) {
        this.appContext = context;
        this.system = manager;
        this.locationManager = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? manager : null;
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_REQUEST_LOCATION) {
                    Object[] args = (Object[]) msg.obj;
                    String provider = (String) args[0];
                    String name = "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
                    try {
                        system.requestLocationUpdates(name, (Long) args[1], (Float) args[2], locationListener);
                        lbsProvider = new LbsProvider(system, locationListener);
                    } catch (SecurityException | IllegalArgumentException e) {
                        // no permission or no such provider: no fixes come
                    }
                } else if (msg.what == MSG_DELIVER_LOCATION) {
                    for (Object request : new ArrayList(requests)) {
                        LocationListener listener = ((LocationRequestHandle) request).listener;
                        if (listener != null) {
                            listener.onLocationChanged((Location) msg.obj);
                        }
                    }
                } else if (msg.what == MSG_REMOVE_LISTENER) {
                    for (int i = requests.size() - 1; i >= 0; i--) {
                        if (((LocationRequestHandle) requests.get(i)).listener == msg.obj) {
                            requests.remove(i);
                        }
                    }
                }
            }
        };
    }

    public static synchronized LocationWorker create(Context context, LocationManager manager) {
        if (instance == null) {
            instance = new LocationWorker(context, manager);
        }
        return instance;
    }

    /** Keeps the worker alive until destroy clears updating; requests are served on the main thread. */
    @Override
    public void run() {
        workerThread = Thread.currentThread();
        while (updating) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                // destroy() clears updating first, then interrupts
            }
        }
    }

    public void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
        LocationRequestHandle request = new LocationRequestHandle();
        request.manager = this;
        request.listener = listener;
        requests.add(request);
        handler.obtainMessage(MSG_REQUEST_LOCATION, new Object[] {provider, minTime, minDistance}).sendToTarget();
    }

    public void remove(LocationRequestHandle request) {
        requests.remove(request);
    }
}
