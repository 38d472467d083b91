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

    /** Lays the children out: plain ones fill the view, MapView$LayoutParams ones sit at their point. */
    void updateLayout() {
        width = mapView.getWidth();
        height = mapView.getHeight();
        for (int i = 0; i < mapView.getChildCount(); i++) {
            android.view.View child = mapView.getChildAt(i);
            android.view.ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof MapView$LayoutParams) {
                MapView$LayoutParams p = (MapView$LayoutParams) params;
                child.measure(spec(p.width, width), spec(p.height, height));
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                int horizontal = p.alignment & android.view.Gravity.HORIZONTAL_GRAVITY_MASK;
                int vertical = p.alignment & android.view.Gravity.VERTICAL_GRAVITY_MASK;
                int left = horizontal == android.view.Gravity.RIGHT ? p.x - w : horizontal == android.view.Gravity.CENTER_HORIZONTAL ? p.x - w / 2 : p.x;
                int top = vertical == android.view.Gravity.BOTTOM ? p.y - h : vertical == android.view.Gravity.CENTER_VERTICAL ? p.y - h / 2 : p.y;
                child.layout(left, top, left + w, top + h);
            } else {
                child.measure(spec(-1, width), spec(-1, height));
                child.layout(0, 0, width, height);
            }
        }
    }

    private static int spec(int size, int parent) {
        if (size >= 0) {
            return android.view.View.MeasureSpec.makeMeasureSpec(size, android.view.View.MeasureSpec.EXACTLY);
        }
        return android.view.View.MeasureSpec.makeMeasureSpec(parent, size == -1
                ? android.view.View.MeasureSpec.EXACTLY : android.view.View.MeasureSpec.AT_MOST);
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
