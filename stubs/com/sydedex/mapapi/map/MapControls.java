// Stand-in for the map SDK's on-map controls: a "-" and a "+" button at the bottom that zoom the map. The SDK's
// other controls (pan, compass, scale, logo, ...) are not shown.
package com.sydedex.mapapi.map;

import android.view.View;
import android.widget.Button;

class MapControls {
    final MapView mapView;
    final Button leftControl;
    final Button rightControl;
    Object zoomControl;
    Object panControl;
    Object compassControl;
    Object scaleControl;
    Object locationControl;
    Object logoControl;
    Object infoControl;
    Object copyrightControl;

    MapControls(MapView mapView) {
        this.mapView = mapView;
        leftControl = new Button(mapView.getContext());
        leftControl.setText("-");
        rightControl = new Button(mapView.getContext());
        rightControl.setText("+");
        zoomControl = rightControl;
        leftControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapControls.this.mapView.getController().zoomOutBy(1);
            }
        });
        rightControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapControls.this.mapView.getController().zoomInBy(1);
            }
        });
    }

    void init() {
        update(false);
    }

    void update(boolean redraw) {
        MapViewModel view = mapView.engine.viewModel;
        leftControl.setEnabled(view.getZoomLevel() > view.getMinZoomLevel());
        rightControl.setEnabled(view.getZoomLevel() < view.getMaxZoomLevel());
        if (redraw) {
            view.redraw(false);
        }
    }

    void show(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        leftControl.setVisibility(visibility);
        rightControl.setVisibility(visibility);
    }
}
