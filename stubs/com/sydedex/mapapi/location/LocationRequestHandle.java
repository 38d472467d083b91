// Stand-in for the map SDK's LocationRequestHandle: one location request, held by the worker that serves it.
package com.sydedex.mapapi.location;

import android.location.LocationListener;

public class LocationRequestHandle {
    public LocationWorker manager;
    public LocationListener listener;
}
