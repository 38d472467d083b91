// Stand-in for the map SDK's Overlay: something drawn over the map that may take taps, touches and keys. The base
// draws nothing and takes no event.
package com.sydedex.mapapi.map;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.sydedex.mapapi.core.GeoPoint;

public abstract class Overlay {
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    public boolean drawLayer(Canvas canvas, MapView mapView, boolean shadow) {
        draw(canvas, mapView, shadow);
        return false;
    }

    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }

    public boolean onLongPress(GeoPoint point, MapView mapView) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        return false;
    }

    public boolean onTrackballEvent(MotionEvent event, MapView mapView) {
        return false;
    }

    public boolean onDragEvent(MotionEvent event, MapView mapView) {
        return false;
    }

    /** Draws the drawable with its origin (its anchor, see its bounds) at x, y. */
    protected static void drawAt(Canvas canvas, Drawable drawable, int x, int y) {
        canvas.save();
        canvas.translate(x, y);
        drawable.draw(canvas);
        canvas.restore();
    }
}
