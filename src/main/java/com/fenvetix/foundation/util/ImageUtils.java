package com.fenvetix.foundation.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.fenvetix.library.util.ToastUtil;

public class ImageUtils {

    public static Bitmap decodeFile(String path) {
        return ToastUtil.readBitmap(path);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        return ToastUtil.drawableToBitmap(drawable);
    }

    /** The image at the given path under the app's assets, or null when it cannot be read. */
    public static Bitmap getAssetBitmap(android.content.Context context, String path) {
        try (java.io.InputStream in = context.getAssets().open(path)) {
            return android.graphics.BitmapFactory.decodeStream(in);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** One pixel as opaque ARGB from its luma and its chroma differences (v and u already less 128). */
    public static int yuvToRgb(int y, int v, int u) {
        int r = clamp(y + (int) (1.402f * v));
        int g = clamp(y - (int) (0.344f * u + 0.714f * v));
        int b = clamp(y + (int) (1.772f * u));
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 255);
    }
}
