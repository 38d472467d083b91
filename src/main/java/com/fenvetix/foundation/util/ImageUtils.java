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
}
