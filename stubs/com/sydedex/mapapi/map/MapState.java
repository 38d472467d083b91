// Stand-in for the map SDK's map state: the screen centre in pixels and the map centre.
package com.sydedex.mapapi.map;

import android.graphics.Point;

import com.sydedex.mapapi.core.GeoPoint;

class MapState {
    Point screenCenter = new Point();
    GeoPoint center = new GeoPoint(39908000L, 116397000L);
}
