// Stand-in for the map SDK's compass: a red needle in the top left corner, turned to the heading.
package com.sydedex.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

class CompassOverlay extends Overlay {
    final MapContext mapContext;
    float heading;
    private float dx;
    private float dy = -30f;

    CompassOverlay(MapContext mapContext) {
        this.mapContext = mapContext;
    }

    void updateRotation() {
        double radians = Math.toRadians(-heading);
        dx = (float) (30 * Math.sin(radians));
        dy = (float) (-30 * Math.cos(radians));
    }

    @Override
    public boolean drawLayer(Canvas canvas, MapView mapView, boolean shadow) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(4f);
        canvas.drawLine(40f, 40f, 40f + dx, 40f + dy, paint);
        return false;
    }
}
