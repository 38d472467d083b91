// Stand-in for the map SDK's location icon frames and where they are drawn.
package com.sydedex.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Rect;

class LocationIcons {
    final Bitmap[] frames;
    final Rect bounds;
    int frameIndex;

    LocationIcons(MapContext mapContext, Bitmap[] frames) {
        this.frames = frames;
        this.bounds = new Rect(0, 0, frames[0].getWidth(), frames[0].getHeight());
    }
}
