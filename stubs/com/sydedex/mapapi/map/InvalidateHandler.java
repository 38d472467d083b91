// Stand-in for the map SDK's MapView handler: message 33 redraws the view (a deferred invalidate); 32 (idle
// timeout) stops interactive tile loading.
package com.sydedex.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class InvalidateHandler extends Handler {
    private final MapView mapView;

    InvalidateHandler(MapView mapView) {
        super(Looper.getMainLooper());
        this.mapView = mapView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 33) {
            mapView.invalidate();
        } else if (msg.what == 32 && mapView.engine != null) {
            mapView.engine.tileLoader.setInteractive(false);
        }
    }
}
