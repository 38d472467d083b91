package com.fenvetix.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.bundle.upgrade2.BundlePaths;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The user's avatar on disk: the same file the avatar picker writes, one per mobile number.
 */
public class ImageUtil {

    static File avatarFile(String mobile) {
        return new File(String.format("%s/%s/%s", BundlePaths.getInstance().getImagesDir(), mobile, "imgHead.jpg"));
    }

    /**
     * Null when no avatar is stored for this number.
     */
    public static Bitmap loadAvatar(Context context, String mobile) {
        File file = avatarFile(mobile);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public static void saveAvatar(Context context, String mobile, Bitmap bitmap) {
        File file = avatarFile(mobile);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static Context appContext;

    /**
     * Keeps the application context for bitmapToDrawable's resources.
     */
    public static ImageUtil getInstance(Context context) {
        appContext = context.getApplicationContext();
        return new ImageUtil();
    }

    public static Bitmap bytesToBitmap(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Drawable bitmapToDrawable(Bitmap bitmap) {
        return new BitmapDrawable(appContext.getResources(), bitmap);
    }

    /**
     * The centred square of the bitmap (the source itself when already square), so that a square
     * resize keeps the icon's proportions.
     */
    public static Bitmap transformBitmap(Bitmap source) {
        int side = Math.min(source.getWidth(), source.getHeight());
        if (source.getWidth() == source.getHeight()) {
            return source;
        }
        return Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
    }
}
