// Stand-in for the map SDK's tile size in pixels at one zoom level.
package com.sydedex.mapapi.core;

public class TileSize {
    public final int width;
    public final int height;

    public TileSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
