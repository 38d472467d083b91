// Stand-in for the map SDK's drawing view: fills the map with a plain background (no tiles) and draws the
// overlays over it; scrolls, flings and pinch gestures reach the map.
package com.sydedex.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Scroller;

import java.util.HashMap;
import java.util.Map;

class MapRenderer2 extends View {
    final MapView mapView;
    final Scroller scroller;
    final GestureDetector gestureDetector;
    final ScaleGestureDetector multiTouchHandler;
    final RenderState renderState = new RenderState();
    final LayerStore layerStore = new LayerStore();
    MapProjector projector;
    Point trackballDownPoint;
    int lastScrollX;
    int lastScrollY;
    private boolean drawing = true;

    static class RenderState {
        boolean rendering = true;
    }

    static class LayerStore {
        final Map layers = new HashMap();
        Layer activeLayer;
    }

    MapRenderer2(MapView mapView, MapActivity activity) {
        super(activity);
        this.mapView = mapView;
        this.scroller = new Scroller(activity);
        this.gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                MapRenderer2.this.mapView.getController().scrollBy((int) distanceX, (int) distanceY);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                MapView view = MapRenderer2.this.mapView;
                if (view.engine == null) {
                    return false;
                }
                for (Object overlay : view.engine.overlayDispatcher.overlays) {
                    if (((Overlay) overlay).onTap(view.engine.projector.fromPixels((int) e.getX(), (int) e.getY()), view)) {
                        return true;
                    }
                }
                return false;
            }
        });
        this.multiTouchHandler = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                MapController controller = MapRenderer2.this.mapView.getController();
                if (detector.getScaleFactor() > 1f) {
                    controller.zoomInBy(1);
                } else if (detector.getScaleFactor() < 1f) {
                    controller.zoomOutBy(1);
                }
            }
        });
    }

    void setDrawing(boolean drawing) {
        this.drawing = drawing;
    }

    void invalidateMap() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(222, 215, 214));
        if (!drawing || !renderState.rendering || mapView.engine == null) {
            return;
        }
        for (Object overlay : mapView.engine.overlayDispatcher.overlays) {
            ((Overlay) overlay).drawLayer(canvas, mapView, true);
            ((Overlay) overlay).drawLayer(canvas, mapView, false);
        }
    }
}
