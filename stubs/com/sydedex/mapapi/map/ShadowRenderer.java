// Stand-in for the map SDK's marker shadow: the marker's shape, dark and half transparent, in a bitmap of its size.
package com.sydedex.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

class ShadowRenderer {
    Drawable source;
    final Buffer buffer = new Buffer();

    static class Buffer {
        private Bitmap bitmap;

        void create(int width, int height) {
            bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        }

        void render(ShadowRenderer renderer) {
            paint(bitmap, renderer.source);
        }

        Bitmap getBitmap() {
            return bitmap;
        }
    }

    static void paint(Bitmap bitmap, Drawable marker) {
        bitmap.eraseColor(Color.TRANSPARENT);
        Rect old = marker.copyBounds();
        marker.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        marker.setColorFilter(new PorterDuffColorFilter(Color.argb(128, 0, 0, 0), PorterDuff.Mode.SRC_IN));
        marker.draw(new Canvas(bitmap));
        marker.clearColorFilter();
        marker.setBounds(old);
    }

    /** Redraws the shared shadow from this marker when the sizes match. */
    static void update(Drawable shadow, Drawable marker) {
        if (shadow instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) shadow).getBitmap();
            if (bitmap != null && bitmap.isMutable() && bitmap.getWidth() == marker.getIntrinsicWidth()
                    && bitmap.getHeight() == marker.getIntrinsicHeight()) {
                paint(bitmap, marker);
            }
        }
    }
}
