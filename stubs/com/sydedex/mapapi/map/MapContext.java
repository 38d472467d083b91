// Stand-in for the map SDK's map context: what overlays and the controller reach of one map (its view state,
// projection, movement and layers).
package com.sydedex.mapapi.map;

import android.graphics.Point;
import android.graphics.PointF;

import com.sydedex.mapapi.core.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapContext {
    final MapViewModel viewState;
    final MapViewModel refresher;
    final Projection projection;
    final Movement movement = new Movement();
    final LayerManager layerManager = new LayerManager();

    /** Moves the centre by a pixel distance. */
    class Movement {
        GeoPoint zoomCenter;
        Point zoomCenterPixel;

        void move(PointF from, PointF to, int zoomLevel) {
            int x = viewState.width / 2 + (int) (to.x - from.x);
            int y = viewState.height / 2 + (int) (to.y - from.y);
            viewState.setCenter(projection.fromPixels(x, y));
        }
    }

    /** Layer slots: 0 tiles, 1 overlays, 2 the location/compass layer. */
    static class LayerManager {
        final List layers = new ArrayList();
    }

    MapContext(MapViewModel viewModel) {
        this.viewState = viewModel;
        this.refresher = viewModel;
        this.projection = new Projection(viewModel);
        for (int i = 0; i < 3; i++) {
            layerManager.layers.add(new OverlayLayer());
        }
    }

    int clampZoomLevel(int level) {
        return Math.max(viewState.getMinZoomLevel(), Math.min(viewState.getMaxZoomLevel(), level));
    }
}
