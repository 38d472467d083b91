// Stand-in for the map SDK's global settings: the projection, the shared tile cache, the live map view count, the
// map key of the last map created.
package com.sydedex.mapapi.core;

public final class MapConfig {
    public static Projection projection = Projection.projection_900913;
    public static boolean reverseGeocode = false;
    public static int activeMapViews = 0;
    public static TileCache tileCache;
    public static String mapId;
    public static boolean pagedByResult = false;

    private MapConfig() {
    }
}
