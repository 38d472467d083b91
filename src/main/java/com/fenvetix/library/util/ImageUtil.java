package com.fenvetix.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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
}
