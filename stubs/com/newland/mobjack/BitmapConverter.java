// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

import android.graphics.Bitmap;
import android.graphics.Color;

/** A picture for the reader's monochrome screen: one bit a pixel, rows from the top, dark = 1. */
public class BitmapConverter implements FieldCodec {
    @Override
    public Object parse(byte[] data, int offset, int len) {
        throw new UnsupportedOperationException("the reader sends no pictures");
    }

    @Override
    public byte[] serialize(Object value) {
        Bitmap bmp = (Bitmap) value;
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int rowBytes = (w + 7) / 8;
        byte[] out = new byte[rowBytes * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = bmp.getPixel(x, y);
                int grey = (Color.red(p) * 30 + Color.green(p) * 59 + Color.blue(p) * 11) / 100;
                if (Color.alpha(p) > 127 && grey < 128) {
                    out[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return out;
    }
}
