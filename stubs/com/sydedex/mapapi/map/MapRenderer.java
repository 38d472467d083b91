// Stand-in for the map SDK's renderer front: the drawing view and a restart after the activity comes back.
package com.sydedex.mapapi.map;

class MapRenderer {
    final MapRenderer2 renderer2;

    MapRenderer(MapRenderer2 renderer2) {
        this.renderer2 = renderer2;
    }

    void restart() {
        renderer2.renderState.rendering = true;
        renderer2.invalidateMap();
    }
}
