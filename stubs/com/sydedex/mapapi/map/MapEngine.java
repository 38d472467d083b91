// Stand-in for the map SDK's map engine. The renderer and the tile service are not rebuilt: the engine holds the
// map's state (centre, zoom, projection, overlays, layers) and draws no tiles.
package com.sydedex.mapapi.map;

import android.content.Context;

import com.sydedex.mapapi.core.MapConfig;
import com.sydedex.mapapi.core.TileCache;

public class MapEngine {
    MapState mapState = new MapState();
    MapViewModel viewModel;
    Projection projector;
    MapContext mapContext;
    MapRenderer renderer;
    OverlayDispatcher overlayDispatcher;
    TileLoader tileLoader = new TileLoader();
    Object engineState;

    MapEngine(Context context, MapView mapView, String key, String signature, boolean destroyed, int state) {
        MapConfig.mapId = key;
        if (MapConfig.tileCache == null) {
            MapConfig.tileCache = new TileCache();
        }
        viewModel = new MapViewModel(this, mapView);
        mapContext = new MapContext(viewModel);
        projector = mapContext.projection;
        renderer = new MapRenderer(mapView.mapRenderer);
        overlayDispatcher = new OverlayDispatcher(mapView);
        engineState = state;
        mapView.mapContext = mapContext;
        mapView.animationLayer = mapView.mapRenderer;
        mapView.animationView = mapView.mapRenderer;
    }
}
