// Stand-in for the map SDK's zoom animation. No animation is played: the zoom level is set at once and the
// queue is told the animation ended.
package com.sydedex.mapapi.map;

class MapAnimation {
    static float defaultMeterScale = 1f;

    final MapView mapView;
    final AnimationQueue queue;
    boolean recenter;
    int targetZoomLevel;
    boolean animating;

    MapAnimation(MapView mapView, AnimationQueue queue) {
        this.mapView = mapView;
        this.queue = queue;
    }

    void startZoom(boolean zoomIn, int x, int y) {
        MapContext context = mapView.mapContext;
        if (recenter && context.movement.zoomCenter != null) {
            context.viewState.setCenter(context.movement.zoomCenter);
        }
        context.viewState.setZoomLevel(targetZoomLevel);
        animating = false;
        queue.onAnimationEnd(null);
    }
}
