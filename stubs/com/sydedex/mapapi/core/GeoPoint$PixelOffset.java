// Stand-in for the map SDK's pixel offset of a tap from a marker's anchor.
package com.sydedex.mapapi.core;

public class GeoPoint$PixelOffset {
    public final int dx;
    public final int dy;

    public GeoPoint$PixelOffset(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }
}
