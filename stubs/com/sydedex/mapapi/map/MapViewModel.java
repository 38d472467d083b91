// Stand-in for the map SDK's view state: size, centre and zoom level of one map view; a change redraws the view.
package com.sydedex.mapapi.map;

import com.sydedex.mapapi.core.GeoPoint;

class MapViewModel {
    static final int MIN_ZOOM = 3;
    static final int MAX_ZOOM = 20;

    final MapEngine engine;
    final MapView mapView;
    int width;
    int height;
    private int zoomLevel = 12;

    MapViewModel(MapEngine engine, MapView mapView) {
        this.engine = engine;
        this.mapView = mapView;
    }

    GeoPoint getCenter() {
        return engine.mapState.center;
    }

    void setCenter(GeoPoint center) {
        engine.mapState.center = GeoPointUtil.normalize(center);
        redraw(false);
    }

    int getZoomLevel() {
        return zoomLevel;
    }

    void setZoomLevel(int level) {
        zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
        redraw(false);
    }

    int getMinZoomLevel() {
        return MIN_ZOOM;
    }

    int getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    /** The zoom level as a scale level (the same numbers here). */
    int getScale() {
        return zoomLevel;
    }

    void updateLayout() {
        width = mapView.getWidth();
        height = mapView.getHeight();
    }

    void redraw(boolean moving) {
        mapView.postInvalidate();
    }

    void refreshMap(boolean moving) {
        redraw(moving);
    }

    void refresh() {
        redraw(false);
    }
}
