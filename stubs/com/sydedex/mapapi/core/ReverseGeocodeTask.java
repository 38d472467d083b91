// Stand-in for the map SDK's ReverseGeocodeTask: converts a point through the map service. The service can't be had, so
// execute() always fails with ApiException.
package com.sydedex.mapapi.core;

import java.net.Proxy;

public class ReverseGeocodeTask {
    private final GeoCoordinate point;

    public ReverseGeocodeTask(GeoCoordinate point, Proxy proxy, String appKey) {
        this.point = point;
    }

    public Object execute() throws ApiException {
        throw new ApiException("map service unavailable for " + point.longitude + "," + point.latitude);
    }
}
