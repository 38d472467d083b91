/*
 * Writes a base64-encoded image to a JPEG file and, when it lands on external storage, registers
 * it with the media provider. getImagePath picks the location and saveBase64Image decodes and
 * writes the bytes. insertIntoMediaStore adds the row only after the output stream is closed.
 * Files in the app's cache directory are never registered.
 */
package com.fenvetix.android.bll.business.scan;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.fenvetix.library.util.FileUtil;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class ScanBillLogic {
    /*
     * 图片文件路径: SD卡可用且空间足够时存到相册目录，否则存到缓存目录，文件名为 lalaka_名称.jpeg
     */
    public static String getImagePath(Context context, String name) {
        // External storage is used only when it is available and FileUtil reports more than 204800
        // free; otherwise the cache directory is used. The same name always maps to the same path.
        if ((FileUtil.isSdCardAvailable()) && (FileUtil.getSdCardAvailableSize() > 204800L))
            return FileUtil.getSdCardPath() + "/DCIM/Camera/lalaka_" + name + ".jpeg";
        return context.getCacheDir() + "/fenvetix/lalaka_" + name + ".jpeg";
    }

    /*
     * 将base64编码的图片保存为文件，返回文件路径，失败时返回空串
     */
    public static String saveBase64Image(Context context, String base64, String name) {
        // If Base64.decode throws, image is still null, so the catch leaves path null and the
        // method returns null. Callers can therefore receive null, "" or a path.
        String path = null;
		FileOutputStream outputStream = null;
		File image = null;
        try {
            byte[] bytes = Base64.decode(base64, 0);
            path = getImagePath(context, name);
            image = new File(path);
            // An existing file is neither overwritten nor registered again. No stream is opened,
            // so the finally block skips the media insert, yet the path is still returned.
            if (!image.exists()) {
                image.getParentFile().mkdirs();
            	image.createNewFile();
                outputStream = new FileOutputStream(image);
                outputStream.write(bytes);
                outputStream.flush();
            } 
            
        } catch (Exception e) {
            // The partly written file is deleted and "" marks the failure, which the media-store
            // check below relies on.
            if (image != null)  {
                image.delete();
                path = "";
            }
        } finally {
            if (outputStream != null)
                try {
                	outputStream.close();
                	// 保存失败时不写入媒体库
                	if (!"".equals(path) && !path.startsWith(context.getCacheDir().getPath()))
                		insertIntoMediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image, context);
                } catch (IOException e) {
                    e.printStackTrace();
                }
        } 
        return path;
    }

    private static void insertIntoMediaStore(Uri uri, File file,
                                             Context context) {
        ContentResolver resolver = context
                .getContentResolver();
        if (resolver != null) {
            ContentValues values = new ContentValues();
            // Keys are media-store column names; both dates come from the file's lastModified
            // value.
            values.put("_display_name", file.getName());
            values.put("_data", file.getPath());
            values.put("date_modified",
                    Long.valueOf(file.lastModified()));
            values.put("date_added",
                    Long.valueOf(file.lastModified()));
            String mimeType = "*/*";
            String fileName = file.getName();
            int dotIndex = fileName.lastIndexOf('.');
            if (dotIndex != -1) {
                String extension = fileName.substring(dotIndex + 1, fileName.length()).toLowerCase(
                        Locale.getDefault());
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (extension.equals("mtz"))
                    mimeType = "application/miui-mtz";
                if (mimeType == null)
                    mimeType = "*/*";
            }
            values.put("mime_type", mimeType);
            values.put("_size", Long.valueOf(file.length()));
            resolver.insert(uri, values);
        }
    }
}
