/*
 * Lets a caller pick a photo from the device gallery, optionally crop it, and receive JSON
 * describing the saved results. The caller's options arrive as a JSON string in the "data" extra,
 * and the activity reads them on demand with getJsonExtra and parseSize. A pick result either
 * starts a system crop activity with a size taken from the "crop" option or is passed to a
 * background task. Cropped bitmaps go to a second background task. processPickedImage and
 * processCroppedBitmap add entries to resultJson, and finishWithResult sends it back as the "data"
 * extra.
 */
package com.fenvetix.platform.common.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;

import com.fenvetix.foundation.util.FileUtils;
import com.fenvetix.foundation.util.StringUtils;
import com.fenvetix.platform.R;
import com.fenvetix.platform.activity.BaseActivity;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.DialogController;
import com.fenvetix.platform.common.ErrorLogger;
import com.fenvetix.platform.common.StoragePaths;
import com.fenvetix.platform.bean.User;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从相册选照片接口
 */
public class GetPictureFromAlbumActivity extends BaseActivity {
    /**
     * Accumulates one entry per processed image type. finishWithResult serialises it, so entries
     * must be added before that call.
     */
    JSONObject                resultJson = new JSONObject();
    private final int         pickRequestCode;
    private final int         cropRequestCode;

    private String storageDir;
    /**
     * Defaults to "" so getJsonExtra returns "" for every key when the caller passed no "data"
     * extra.
     */
    private String intentData = "";
    Handler handler = new ActivityHandler(this);

    public GetPictureFromAlbumActivity() {
        pickRequestCode = 1000;
        cropRequestCode = 2000;
    }

    @Override
    protected final void onCreateContent(Bundle bundle) {
        // A translucent theme with no title bar keeps this activity visually hidden behind the
        // gallery and crop screens.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        if (getIntent() != null && getIntent().hasExtra("data"))
            intentData = getIntent().getStringExtra("data");

        // Used by buildOutputPath when no "type" option is given, for example "<external
        // storage>/fenvetix/normal_img.jpg".
        storageDir = String.format("%s%s%s",
                Environment.getExternalStorageDirectory().getAbsolutePath(),
                File.separator, "fenvetix");
        startPickIntent();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        startPickIntent();
    }

    private void startPickIntent() {

        boolean next = true;
        // A result of 0 is PackageManager.PERMISSION_GRANTED. The storage check runs only when the
        // permission is held, so at most one reminder is shown.
        if (getPackageManager().checkPermission("android.permission.READ_EXTERNAL_STORAGE",
                getPackageName()) != 0) {
            next = false;
            showReminder(getString(R.string.plat_open_album_reminder));

        } else if (!FileUtils.isSdCardAvailable()) {
            next = false;
            showReminder(getString(R.string.plat_takepicture_sdcard_no_exist_reminder));

        }
        if (next) {
            // Picks from the external images collection only. The result arrives in
            // onActivityResult with pickRequestCode.
            Intent pickIntent = new Intent("android.intent.action.PICK", null);
            pickIntent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(pickIntent, pickRequestCode);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    final Intent paramIntent) {
        super.onActivityResult(requestCode, resultCode, paramIntent);
        // Any cancelled or failed step, whether pick or crop, ends the activity without calling
        // setResult.
        if (!(resultCode == Activity.RESULT_OK)) {
            finish();
            return;
        }

        // The case labels are literals equal to the codes assigned in the constructor, so the two
        // must change together.
        switch (requestCode) {
            case 2000:
                /* 裁剪直接返回bitmap资源 */
                Bitmap photo = paramIntent.getParcelableExtra("data");
                // A one-thread pool runs the task off the main thread. Calling shutdown right
                // after execute still lets the queued task finish and then releases the thread.
                ScheduledExecutorService scheduledprocessCropBitmapTaskPool = Executors
                        .newScheduledThreadPool(1);
                scheduledprocessCropBitmapTaskPool
                        .execute(new SaveCroppedBitmapTask(this, photo));
                scheduledprocessCropBitmapTaskPool.shutdown();
                break;

            case 1000:
                final Uri pickedUri = paramIntent.getData();
                // A non-empty "crop" option, such as "120x90", routes the pick through the system
                // cropper. Without it, the picked Uri is processed directly.
                if (StringUtils.isNotEmpty(getJsonExtra("crop"))) {
                    String cropSize = getJsonExtra("crop");
                    int width = 80;
                    int height = 80;
                    // With "120x90", parseSize gives {120, 90}. A part that parses to 0 keeps the
                    // 80 default.
                    if (StringUtils.isNotEmpty(cropSize) && cropSize.contains("x")) {
                        int[] size = parseSize("crop");
                        if (size[0] != 0)
                            width = size[0];
                        if (size[1] != 0)
                            height = size[1];

                    }
                    /* 直接裁剪到需要的尺寸 */
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(pickedUri, "image/*");
                    intent.putExtra("crop", "true");
                    // The crop aspect ratio follows the requested output width and height.
                    intent.putExtra("aspectX", width);
                    intent.putExtra("aspectY", height);
                    intent.putExtra("outputX", width);
                    intent.putExtra("outputY", height);
                    // Asks the cropper to return the bitmap in the "data" extra, which the 2000
                    // case reads.
                    intent.putExtra("return-data", true);
                    ((FragmentActivity) context).startActivityForResult(intent,
                            cropRequestCode);

                } else {
                    ScheduledExecutorService scheduledProcessImageTaskPool = Executors
                            .newScheduledThreadPool(1);
                    scheduledProcessImageTaskPool
                            .execute(new ProcessPickedImageTask(this, pickedUri));
                    scheduledProcessImageTaskPool.shutdown();

                }
                break;
        }
    }

    /**
     * 按指定类型压缩图片，保存并记录结果
     */
    void processPickedImage(String path, String type) throws IOException, JSONException {
        // The type string is also the JSON option key, so "thumbnail":"100x100" sets the target
        // size. A missing or malformed value falls back to 80x80.
        int[] size = parseSize(type);
        byte[] buf = decodeScaledJpeg(path, size[0] != 0 ? size[0] : 80,
                size[1] != 0 ? size[1] : 80);
        String base64 = "";
        if (buf != null) {
            base64 = Base64.encodeToString(buf, Base64.DEFAULT);
        }
        String outputPath = buildOutputPath(path, type);
        // Thumbnails are never written to outputPath. They are only delivered through the base64
        // file below.
        if (StringUtils.isNotEmpty(outputPath) && !type.equals("thumbnail")) {
            writeBytesToFile(buf, outputPath);
        }
        if (StringUtils.isNotEmpty(base64)) {
            JSONObject json = new JSONObject();
            // The data URI is written to one fixed file, so a later thumbnail overwrites an
            // earlier one.
            if (type.equals("thumbnail")) {
                String base64FilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/fenvetix/_base64tmp";
                FileUtils.writeStringToFile("data:image/jpeg;base64," + base64, new File(base64FilePath));
                json.put("base64FilePath", base64FilePath);
            }
            if (type.equals("normal")) {
                json.put("path", outputPath);
            }
            // The entry is recorded only when encoding produced data. An unreadable image leaves
            // no entry for its type.
            putResult(type, json);
        }
    }

    void finishWithResult() {
        try {
            Intent intent = new Intent();
            // The caller receives the accumulated results as a JSON string, for example
            // {"origin":{"path":...},"thumbnail":{"base64FilePath":...}}.
            intent.putExtra("data", resultJson.toString());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.log(e);
        }
    }

    /**
     * 保存裁剪后的图片并记录结果
     */
    void processCroppedBitmap(Bitmap bitmap) throws IOException, JSONException {
        if (bitmap != null) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // Quality 100 keeps the cropped image at full JPEG quality, unlike the 60 used by
            // decodeScaledJpeg.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            byte[] buf = os.toByteArray();
            FileUtils.closeQuietly(os);
            if (buf != null) {
                User user = ApplicationEx.getInstance().session.user;
                // Without a logged-in user the name becomes ".jpg", and buildOutputPath turns it
                // into "crop_.jpg".
                String userId = user != null ? user.userId : "";
                String base64 = Base64.encodeToString(buf, Base64.DEFAULT);
                // Only the file name of this DCIM path survives buildOutputPath. For user "42" the
                // result is storageDir + "/crop_42.jpg", unless a "type" option selects a
                // timestamped file in the picture directory.
                String outputPath = buildOutputPath(String.format("%s%s%s",
                        getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath(), File.separator,
                        userId + ".jpg"), "crop");
                if (StringUtils.isNotEmpty(outputPath)) {
                    writeBytesToFile(buf, outputPath);
                }
                // Both the path and the base64 file are reported under "origin", because putResult
                // maps "crop" to that key.
                if (StringUtils.isNotEmpty(base64) && StringUtils.isNotEmpty(outputPath)) {
                    String base64FilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/fenvetix/_base64tmp";
                    FileUtils.writeStringToFile("data:image/jpeg;base64," + base64, new File(base64FilePath));
                    JSONObject json = new JSONObject();
                    json.put("base64FilePath", base64FilePath);
                    json.put("path", outputPath);
                    putResult("crop", json);
                }
            }
        }
    }

    private static void writeBytesToFile(byte[] src, String destFile)
            throws IOException {
        File file = new File(destFile);
        // A null buffer writes nothing and creates no file.
        if (src != null) {
            FileUtils.createFile(file);
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(src);
            } finally {
                out.close();
            }
        }
    }

    /**
     * Returns JPEG bytes at quality 60, or null if the file is missing or cannot be decoded.
     * expWidth and expHeight must be non-zero because they are divisors.
     */
    static byte[] decodeScaledJpeg(final String path, final int expWidth,
                                   final int expHeight) {
        byte[] buf = null;

        File file = new File(path);
        // 判断源文件是否存在
        if (!file.isFile() || !file.exists())
            return buf;

        // 取得指定大小的图片
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // 这个isjustdecodebounds很重要
        opt.inJustDecodeBounds = true;
        // This first pass reads only the dimensions into opt and allocates no pixels.
        BitmapFactory.decodeFile(path, opt);

        // 得到原图的长宽
        int w = opt.outWidth;
        int h = opt.outHeight;
        // 图片尺寸太小时使用原图
        int size = (int) Math.min(w / expWidth, h / expHeight);
        // An image smaller than the target gives 0, which becomes 1 so the image is decoded at
        // full size.
        opt.inSampleSize = (size == 0 ? 1 : size);
        opt.inJustDecodeBounds = false;

        // 重新读入图片
        Bitmap newBm = BitmapFactory.decodeFile(path, opt);
        if (newBm != null) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            newBm.compress(Bitmap.CompressFormat.JPEG, 60, os);
            buf = os.toByteArray();
            FileUtils.closeQuietly(os);
            newBm.recycle();
        }
        return buf;
    }


    private String buildOutputPath(String path, String type) {
        // Any non-empty "type" option ignores the source path and names the file by the current
        // time in milliseconds.
        if (StringUtils.isNotEmpty(getJsonExtra("type"))) {
            String picRootPath = StoragePaths.getInstance().getPictureDir();
            path = String.format("%s%s%s.jpg", picRootPath, File.separator,
                    String.valueOf(System.currentTimeMillis()));
        } else {

            // Keeps only the last path segment and prefixes it with the type. A path with no "/"
            // is returned unchanged.
            int idx = path.lastIndexOf("/");
            if (idx != -1) {
                path = String.format("%s%s%s%s%s", storageDir, File.separator, type, "_",
                        path.substring(idx + 1, path.length()));
            }
        }
        return path;
    }




    /**
     * Resolves a content Uri to the file path in its DATA column. It returns null for a null Uri,
     * a null cursor or any query error.
     */
    private String getRealPathFromUri(Uri contentUri) {
        String res = null;
        if (contentUri == null)
            return res;

        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            if (null != cursor) {
                // Only the first row is read. An empty result throws, and the catch below turns
                // that into null.
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndex(proj[0]);
                res = cursor.getString(column_index);
                cursor.close();
            }
            return res;
        } catch (Exception e) {
            return res;
        } finally {
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (SQLiteException e) {
                }
            }
        }
    }

    /**
     * 从输入参数取得某个值
     */
    private String getJsonExtra(String key) {
        // The JSON is parsed again on every call. Invalid JSON or a missing key both give "".
        String res = "";
        if (!StringUtils.isEmpty(intentData)) {
            try {
                JSONObject json = new JSONObject(intentData);
                // optString returns "" for an absent key and converts non-string values to text.
                res = json.optString(key);
            } catch (Exception e) {
            }
        }
        return res;
    }


    final int[] parseSize(String key) {
        int[] res = new int[]{0, 0};
        String wixhei = getJsonExtra(key);

        // "120x90" gives {120, 90}. "120x" splits to one part and keeps {0, 0}. A non-numeric part
        // makes parseInt throw NumberFormatException.
        if (StringUtils.isNotEmpty(wixhei) && wixhei.contains("x")) {
            String[] param = wixhei.split("x");
            if (param != null && param.length == 2) {
                res[0] = Integer.parseInt(param[0]);
                res[1] = Integer.parseInt(param[1]);
            }
        }
        return res;
    }


    private void putResult(String key, JSONObject paramJSONObject) {
        try {
            // The "crop" and "normal" results share the "origin" key, so whichever is stored last
            // replaces the other.
            if (key.equals("crop") || key.equals("normal"))
                resultJson.put("origin", paramJSONObject);
            else
                resultJson.put(key, paramJSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showReminder(String reminderMsg) {
        // The reminder is the only feedback when the gallery cannot be opened.
        // ReminderDismissListener receives this activity.
        DialogController.getInstance().showAlert(this, "提示", reminderMsg,
                new ReminderDismissListener(this));
    }

}
