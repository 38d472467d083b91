// Stand-in for the map SDK's centring helper: moves the map to a point (at once, no animation), then runs the
// given follow-up if any.
package com.sydedex.mapapi.map;

import com.sydedex.mapapi.core.GeoPoint;

class CenterHelper {
    final MapController controller;

    CenterHelper(MapController controller) {
        this.controller = controller;
    }

    void animateTo(GeoPoint point, Runnable then) {
        controller.centerOn(point);
        if (then != null) {
            then.run();
        }
    }
}
