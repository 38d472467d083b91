// Stand-in for the map SDK's tile cache: the loaded tile bitmaps (no tiles are fetched here).
package com.sydedex.mapapi.core;

import android.graphics.Bitmap;

public class TileCache {
    public Bitmap[] tiles = new Bitmap[0];

    public void release() {
        if (tiles != null) {
            for (int i = 0; i < tiles.length; i++) {
                tiles[i] = null;
            }
        }
    }
}
