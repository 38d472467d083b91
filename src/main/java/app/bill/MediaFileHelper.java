/*
 * Registers an existing file with a content provider, and chooses where a photo should be saved.
 * insertMediaFile reads the file's name, path, size and modification time, works out a MIME type
 * from the extension, and inserts one row at the given Uri. getPhotoPath returns a JPEG path in
 * the shared camera folder when external storage is mounted and has enough space, and a path under
 * the app cache otherwise. Neither method creates directories or writes the image itself.
 */
package app.bill;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import android.webkit.MimeTypeMap;
import com.fenvetix.library.util.ToastUtil;

import java.io.File;
import java.util.Locale;

public class MediaFileHelper {
    public MediaFileHelper() {
    }

    /**
     * Nothing is inserted if the context has no resolver. Both date columns take the file's
     * lastModified value, and no check is made that the file exists.
     */
    public final void insertMediaFile(Uri uri, File file, Context context) {
        ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            ContentValues values = new ContentValues();
            values.put("_display_name", file.getName());
            values.put("_data", file.getPath());
            values.put("date_modified", Long.valueOf(file.lastModified()));
            values.put("date_added", Long.valueOf(file.lastModified()));
            String name = file.getName();
            String mimeType = "*/*";
            int dotIndex = name.lastIndexOf('.');
            if (-1 != dotIndex) {
                String extension = name.substring(dotIndex + 1, name.length()).toLowerCase(Locale.getDefault());
                String guessedType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (extension.equals("mtz")) {
                    guessedType = "application/miui-mtz";
                }

                if (guessedType != null) {
                    mimeType = guessedType;
                }
            }

            values.put("mime_type", mimeType);
            values.put("_size", Long.valueOf(file.length()));
            resolver.insert(uri, values);
        }
    }

    public String getPhotoPath(Context context, String name) {
        if (ToastUtil.isExternalStorageMounted()) {
            long availableKb;
            if (ToastUtil.isExternalStorageMounted()) {
                try {
                    File storageDir = Environment.getExternalStorageDirectory();
                    StatFs statFs = new StatFs(storageDir.getPath());
                    // Free space in KB is block size times free blocks divided by 1024. For
                    // 4096-byte blocks and 100000 free blocks this gives 400000 KB, which passes
                    // the check below. An exception gives 0, which sends the photo to the cache
                    // path.
                    availableKb = (long) statFs.getBlockSize() * (long) statFs.getAvailableBlocks() / 1024L;
                } catch (Exception e) {
                    e.printStackTrace();
                    availableKb = 0L;
                }
            } else {
                availableKb = -1L;
            }

            // The camera folder is only used while more than 200 MB are free
            if (availableKb > 204800L) {
                StringBuilder path = new StringBuilder();
                String root;
                if (ToastUtil.isExternalStorageMounted()) {
                    root = Environment.getExternalStorageDirectory().getPath();
                } else {
                    root = "";
                }

                // For name "123" this builds "<external root>/DCIM/Camera/payapp_123.jpeg".
                path.append(root);
                path.append("/DCIM/Camera/payapp_");
                path.append(name);
                path.append(".jpeg");
                return path.toString();
            }
        }

        // Used when storage is unmounted or space is short. The cache File is appended through its
        // toString, so name "123" gives "<cacheDir>/payapp/payapp_123.jpeg".
        StringBuilder cachePath = new StringBuilder();
        cachePath.append(context.getCacheDir());
        cachePath.append("/payapp/payapp_");
        cachePath.append(name);
        cachePath.append(".jpeg");
        return cachePath.toString();
    }
}
