// Stand-in for the map SDK's MapCleaner: frees the shared map state when the last map view goes.
package com.sydedex.mapapi.core;

public final class MapCleaner {
    private MapCleaner() {
    }

    public static void clean() {
        if (MapConfig.tileCache != null) {
            MapConfig.tileCache.release();
        }
    }
}
