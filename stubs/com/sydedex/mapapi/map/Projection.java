// Stand-in for the map SDK's screen projection: spherical mercator, 256-pixel tiles, around the view's centre at
// its zoom level.
package com.sydedex.mapapi.map;

import android.graphics.Point;

import com.sydedex.mapapi.core.GeoPoint;

public class Projection {
    static final double HALF_WORLD = 20037508.34;
    final MapViewModel viewModel;
    int projectionType = 0;
    float meterScale = 1f;

    Projection(MapViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /** Metres per pixel at the current zoom. */
    double resolution() {
        return 2 * HALF_WORLD / 256 / Math.pow(2, viewModel.getZoomLevel());
    }

    public Point toPixels(GeoPoint point) {
        GeoPoint center = viewModel.getCenter();
        double res = resolution();
        int x = (int) Math.round((point.copy().getX() - center.copy().getX()) / res) + viewModel.width / 2;
        int y = viewModel.height / 2 - (int) Math.round((point.copy().getY() - center.copy().getY()) / res);
        return new Point(x, y);
    }

    public GeoPoint fromPixels(int x, int y) {
        GeoPoint center = viewModel.getCenter();
        double res = resolution();
        double mx = center.copy().getX() + (x - viewModel.width / 2) * res;
        double my = center.copy().getY() - (y - viewModel.height / 2) * res;
        double lon = mx / HALF_WORLD * 180;
        double lat = Math.atan(Math.exp(my / HALF_WORLD * Math.PI)) * 360 / Math.PI - 90;
        return new GeoPoint(lat, lon, true);
    }

    /** The view's span in microdegrees: latitude when true, else longitude. */
    public int getSpan(boolean latitude) {
        GeoPoint topLeft = fromPixels(0, 0);
        GeoPoint bottomRight = fromPixels(viewModel.width, viewModel.height);
        return (int) Math.abs(latitude ? topLeft.latitudeE6 - bottomRight.latitudeE6
                : bottomRight.longitudeE6 - topLeft.longitudeE6);
    }

    public float metersToPixels(float meters) {
        return (float) (meters / resolution());
    }

    int getZoom(boolean max) {
        return max ? MapViewModel.MAX_ZOOM : MapViewModel.MIN_ZOOM;
    }
}
