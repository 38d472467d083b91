// Stand-in for the map SDK's coordinate pair in degrees (longitude first, as its callers pass it).
package com.sydedex.mapapi.core;

public class GeoCoordinate {
    public final double longitude;
    public final double latitude;

    public GeoCoordinate(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
