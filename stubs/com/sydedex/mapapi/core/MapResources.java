// Stand-in for the map SDK's built-in images. The SDK's art is not here: each image is a plain solid
// placeholder (a red marker, a blue location dot), made on first use.
package com.sydedex.mapapi.core;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class MapResources {
    public static final MapResources bitmaps = new MapResources();
    public static MapResources instance = bitmaps;

    private final Bitmap[] images = new Bitmap[MapResources$ImageType.values().length];

    public synchronized Bitmap getBitmap(int type) {
        if (images[type] == null || images[type].isRecycled()) {
            boolean marker = type == MapResources$ImageType.emarker.ordinal();
            images[type] = Bitmap.createBitmap(marker ? 24 : 20, marker ? 36 : 20, Bitmap.Config.ARGB_8888);
            images[type].eraseColor(marker ? Color.RED : Color.BLUE);
        }
        return images[type];
    }

    public synchronized void release() {
        for (int i = 0; i < images.length; i++) {
            if (images[i] != null) {
                images[i].recycle();
                images[i] = null;
            }
        }
    }
}
