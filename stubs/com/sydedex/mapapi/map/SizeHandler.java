// Stand-in for the map SDK's per-size drawing buffers of a map view (none are made here: no tiles are drawn).
package com.sydedex.mapapi.map;

import android.graphics.drawable.Drawable;

public class SizeHandler {
    final MapView mapView;
    Drawable[] bitmaps = new Drawable[0];
    Object[] slots = new Object[0];
    int width;
    int height;

    SizeHandler(MapView mapView) {
        this.mapView = mapView;
    }

    void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
