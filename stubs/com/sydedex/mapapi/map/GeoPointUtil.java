// Stand-in for the map SDK's point helpers: keeps a point on the map (latitude within +-85, longitude wrapped).
package com.sydedex.mapapi.map;

import com.sydedex.mapapi.core.GeoPoint;

final class GeoPointUtil {
    private GeoPointUtil() {
    }

    static GeoPoint normalize(GeoPoint point) {
        long lat = Math.max(-85000000L, Math.min(85000000L, point.latitudeE6));
        long lon = point.longitudeE6;
        while (lon > 180000000L) {
            lon -= 360000000L;
        }
        while (lon < -180000000L) {
            lon += 360000000L;
        }
        return new GeoPoint(lat, lon);
    }

    static GeoPoint transform(GeoPoint point) {
        return normalize(point);
    }
}
