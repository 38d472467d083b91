package com.fenvetix.android.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The app's file provider (manifest authority "<package>.fileprovider", paths in
 * res/xml/fenvetix_file_paths.xml): hands a file to another app, such as the camera, as a
 * content uri that the intent may read and write.
 */
public class FenvetixFileProvider extends FileProvider {
    public static Uri getUriForFile(Context context, File file, Intent intent) {
        Uri uri = getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return uri;
    }
}
