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
}
