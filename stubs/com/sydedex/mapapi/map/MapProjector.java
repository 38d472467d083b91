// Stand-in for the map SDK's zoom/drag state of a map view: whether dragging and flinging are on, a size to apply
// once the view is laid out, pending zooms.
package com.sydedex.mapapi.map;

import com.sydedex.mapapi.core.MapConfig;
import com.sydedex.mapapi.core.TileCache;

import java.util.ArrayList;
import java.util.List;

public class MapProjector {
    final MapEngine engine;
    boolean dragEnabled = true;
    boolean flingEnabled = true;
    boolean released;
    int pendingX;
    int pendingY;
    final PendingZooms pendingZooms = new PendingZooms();
    final Animator animator = new Animator();
    TileCache tileCache = MapConfig.tileCache;

    static class PendingZooms {
        final List items = new ArrayList();
    }

    static class Animator {
        boolean running;

        void stop() {
            running = false;
        }
    }

    MapProjector(MapEngine engine) {
        this.engine = engine;
    }

    /** Fits the zoom so that a span of the given microdegrees is shown. */
    void setSize(int latSpanE6, int lonSpanE6) {
        engine.viewModel.mapView.getController().zoomToSpan(latSpanE6, lonSpanE6);
    }

    void scrollBy(int dx, int dy) {
        if (dragEnabled) {
            MapViewModel view = engine.viewModel;
            view.setCenter(engine.projector.fromPixels(view.width / 2 + dx, view.height / 2 + dy));
        }
    }
}
