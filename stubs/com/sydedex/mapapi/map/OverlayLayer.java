// Stand-in for the map SDK's overlay layer: the items drawn in one layer slot.
package com.sydedex.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class OverlayLayer extends LayerSource {
    final List items = new ArrayList();
    public Overlay currentOverlay;

    public void clearItems() {
        items.clear();
    }
}
