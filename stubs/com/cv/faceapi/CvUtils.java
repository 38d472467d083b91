// Stand-in for the face-tracking SDK's CvUtils: the pixels of a bitmap as BGRA bytes, row by row.
package com.cv.faceapi;

import android.graphics.Bitmap;

public class CvUtils {
    public static byte[] getBGRAImageByte(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] bgra = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            int argb = pixels[i];
            bgra[i * 4] = (byte) argb;
            bgra[i * 4 + 1] = (byte) (argb >> 8);
            bgra[i * 4 + 2] = (byte) (argb >> 16);
            bgra[i * 4 + 3] = (byte) (argb >>> 24);
        }
        return bgra;
    }
}
