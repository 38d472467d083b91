// Stand-in for the map SDK's overlay dispatcher: the map's overlays and its pending tasks.
package com.sydedex.mapapi.map;

import java.util.ArrayList;
import java.util.List;

class OverlayDispatcher {
    final MapView mapView;
    final List overlays = new ArrayList();
    final List tileTasks = new ArrayList();
    final List viewTasks = new ArrayList();

    OverlayDispatcher(MapView mapView) {
        this.mapView = mapView;
    }

    void release() {
        overlays.clear();
        tileTasks.clear();
        viewTasks.clear();
    }
}
