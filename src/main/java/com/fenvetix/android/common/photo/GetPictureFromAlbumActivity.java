/*
 * Lets a caller pick an image from the system gallery and returns the outcome as a JSON string in
 * the result intent's "data" extra. Options arrive as a JSON string in the launching intent's
 * "data" extra and are re-read by getParam on each lookup. After the picker returns, a non-empty
 * "crop" option routes the image through the system crop activity, whose bitmap goes to
 * SaveAlbumBitmapTask; otherwise the URI goes to SaveAlbumUriTask, each on its own single-thread
 * executor. Results gather in resultJson through putResult, and a MSG_HANDLE_RESULT message on
 * handler leads to returnResult and finishWithData. The static helpers expose instance methods as
 * calls that take the activity explicitly.
 */
package com.fenvetix.android.common.photo;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import com.crashlytics.android.Crashlytics;
import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.common.DialogController;

import app.util2.StringUtils2;
import app.util2.StringUtils2;
import app.bundle.upgrade2.BundlePaths;
import app.config2.AppManager;
import app.bill.util.AppUtils;
import media.photo.SaveAlbumBitmapTask;
import media.photo.SaveAlbumUriTask;
import app.user.UserInfo;
import app.ui.dialog.AlertDialogFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从系统相册中选择图片的Activity
 */
public class GetPictureFromAlbumActivity extends BaseActivity {

    /**
     * The only message code ActivityHandler acts on; messages with any other what value are
     * ignored.
     */
    private final static int MSG_HANDLE_RESULT    = 4000;
    private final static int REQUEST_CODE_ALBUM   = 1000;  // 从相册选取
    private final static int REQUEST_CODE_SYSCROP = 2000;  // 系统裁剪

    /**
     * Raw option JSON from the launching intent; while it stays empty, every getParam lookup
     * yields "".
     */
    public String             inputJson = "";
    /**
     * Accumulates one JSON object per result key; putResult stores "crop" and "normal" under
     * "origin" and every other key under its own name.
     */
    public JSONObject         resultJson = new JSONObject();
    public String             storageDir;

    /**
     * Created with the activity, so it runs on the looper of the thread that constructs the
     * activity.
     */
    public Handler handler = new ActivityHandler(this);

    /**
     * Reads an option like "120x90" and returns {120, 90}; a missing value, one without "x", or
     * one that does not split into exactly two parts gives {0, 0}. The returned array always has
     * two elements, and a non-numeric part makes Integer.parseInt throw NumberFormatException.
     */
    public final int[] parseSize(String value) {

        int[] size = new int[]{0, 0};
        String sizeStr = getParam(value);

        if (StringUtils2.isNotEmpty(sizeStr) && sizeStr.contains("x")) {

            String[] wh;
            if ((wh = sizeStr.split("x")) != null) {
                if (wh.length == 2) {
                    size[0] = Integer.parseInt(wh[0]);
                    size[1] = Integer.parseInt(wh[1]);
                }
            }
        }
        return size;
    }

    /**
     * Parses inputJson again on every call; optString gives "" for an absent key, and malformed
     * JSON is swallowed so the result is also "".
     */
    public final String getParam(String key) {

        if (StringUtils2.isEmpty(inputJson)) {
            return "";
        }
        String value = "";
        try {
            JSONObject json = new JSONObject(inputJson);
            value = json.optString(key);
        } catch (Exception e) {
        }
        return value;
    }

    public final void showMessageDialog(String message) {

        DialogController.getInstance().showMessageWithListener(GetPictureFromAlbumActivity.this, "提示", message,
                new AlertDialogFragment.AlertConfig.AlertCallback() {
                    @Override
                    public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment dialog) {

                        // Only the middle button closes the activity; any other button leaves it
                        // open with no picker running.
                        if (buttonType == AlertDialogFragment.AlertConfig.ButtonType.MIDDLE_BUTTON) {
                            finish();
                        }
                    }
                });

    }

    /**
     * Static nested class that holds the activity only through a weak reference, so a queued
     * message does not keep the activity reachable.
     */
    public static class ActivityHandler extends Handler {

        public final WeakReference<GetPictureFromAlbumActivity> mActivity;

        public ActivityHandler(GetPictureFromAlbumActivity activity) {
            mActivity = new WeakReference<GetPictureFromAlbumActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == GetPictureFromAlbumActivity.MSG_HANDLE_RESULT) {
                GetPictureFromAlbumActivity instance = mActivity.get();
                // No result is delivered once the activity has been collected or is already
                // finishing.
                if (instance != null && !instance.isFinishing())
                    GetPictureFromAlbumActivity.returnResult(instance);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the picker or the crop screen finishes without calling setResult, so the
        // caller receives the default cancelled result.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_ALBUM:
                Uri originalUri = data.getData();
                // Any non-empty "crop" option selects the crop path. For example "200x100" gives
                // 200 by 100, "0x50" gives 80 by 50, and "square" (no "x") keeps the 80 by 80
                // default.
                if (StringUtils2.isNotEmpty(getParam("crop"))) {
                    // 获得裁剪的宽高
                    int wp = 80, hp = 80;
                    String crop = getParam("crop");
                    if (StringUtils2.isNotEmpty(crop) && crop.contains("x")) {
                        int[] size;
                        if ((size = parseSize("crop")).length == 2) {
                            wp = size[0] == 0 ? 80 : size[0];
                            hp = size[1] == 0 ? 80 : size[1];
                        }
                    }
                    // With "return-data" true, the cropped bitmap comes back as the "data"
                    // parcelable extra, which the REQUEST_CODE_SYSCROP branch reads.
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(originalUri, "image/*");
                    intent.putExtra("crop", "true");
                    // The crop aspect ratio follows wp and hp.
                    intent.putExtra("aspectX", wp);
                    intent.putExtra("aspectY", hp);
                    intent.putExtra("outputX", wp);
                    intent.putExtra("outputY", hp);
                    intent.putExtra("return-data", true);
                    ((FragmentActivity) context).startActivityForResult(intent, REQUEST_CODE_SYSCROP);
                } else {
                    // 获得路径
                    ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
                    // The task runs on a one-thread pool; shutdown lets the queued task finish and
                    // then lets the thread exit.
                    executor.execute(new SaveAlbumUriTask(this, originalUri));
                    executor.shutdown();
                }
                break;
            case REQUEST_CODE_SYSCROP:
                ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
                // The bitmap is the "data" extra that the crop intent was asked to return.
                executor.execute(new SaveAlbumBitmapTask(this, (Bitmap) data.getParcelableExtra("data")));
                executor.shutdown();
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A relaunch reopens the picker without re-reading the intent's options, so inputJson and
        // any entries already in resultJson carry over.
        super.onNewIntent(intent);
        pickFromAlbum();
    }

    public final void pickFromAlbum() {

        boolean permitted = true;
        // Asks the package manager whether this package holds the storage read permission; when it
        // does not, a dialog is shown and no picker is started.
        int permission1 = getPackageManager().checkPermission("android.permission.READ_EXTERNAL_STORAGE",
                getPackageName());
        if (permission1 != PackageManager.PERMISSION_GRANTED) {
            permitted = false;
            showMessageDialog(getString(R.string.plat_open_album_reminder));
        } else if (!isSdCardAvailable()) {
            permitted = false;
            showMessageDialog(getString(R.string.plat_takepicture_sdcard_no_exist_reminder));
        }

        if (permitted) {
            // The pick result comes back to onActivityResult under REQUEST_CODE_ALBUM.
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, REQUEST_CODE_ALBUM);
        }
    }

    public static void returnResult(final GetPictureFromAlbumActivity activity) {
        activity.finishWithData();
    }

    public final void finishWithData() {
        // resultJson is sent as a serialized string; if anything throws, the exception is logged
        // and the activity stays open.
        Intent intent = new Intent();
        try {
            intent.putExtra("data", resultJson.toString());
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public void initContent(Bundle bundle) {

        // Translucent theme, so only the picker and any dialogs are visible.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);

        // 获取传入的参数
        if (getIntent() != null && getIntent().hasExtra("data")) {
            inputJson = getIntent().getStringExtra("data");
        }

        // External storage root plus "/appdata", the base directory buildOutputPath uses when no
        // "type" option is set.
        storageDir = String.format("%s%s%s", Environment.getExternalStorageDirectory().getAbsolutePath(), File.separator, "appdata");

        // The picker opens right away, with no user action needed.
        pickFromAlbum();
    }

    public static void saveBitmapStatic(GetPictureFromAlbumActivity instance, Bitmap bitmap) throws Exception {
        instance.saveCroppedBitmap(bitmap);
    }

    public static String getPathFromUriStatic(GetPictureFromAlbumActivity instance, Uri uri) {
        return instance.getPathFromUri(uri);
    }

    /**
     * The key does two jobs: it names the option holding the target size and tags the result. The
     * image is decoded at reduced size, compressed to JPEG at quality 60 and Base64-encoded.
     */
    public static void processImageStatic(GetPictureFromAlbumActivity instance, String filePath, String key) throws Exception {

        int[] size;
        int outputX = 80;
        int outputY = 80;
        if ((size = instance.parseSize(key)).length == 2) {
            outputX = size[0] == 0 ? 80 : size[0];
            outputY = size[1] == 0 ? 80 : size[1];
        }

        File file = new File(filePath);
        byte[] cropImageByte = null;
        String cropImageStr = "";

        // If the file is missing, cropImageByte stays null, so nothing is written to disk and no
        // result is stored.
        if (file.isFile() && file.exists()) {

            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixel memory.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opts);

            final int rawWidth = opts.outWidth;
            final int rawHeight = opts.outHeight;

            // Example: a 4000x3000 image with a 200x100 target gives ratios 20 and 30, so
            // inSampleSize is 20; the decoder may round this down to a power of two. An image
            // smaller than the target gives a ratio of 0, which becomes 1 (full size).
            int widthRatio = rawWidth / outputX;
            int heightRatio = rawHeight / outputY;
            int ratio = Math.min(widthRatio, heightRatio);
            opts.inSampleSize = ratio == 0 ? 1 : ratio;

            opts.inJustDecodeBounds = false;

            Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
            if (bitmap != null) {
                ByteArrayOutputStream bstream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bstream);
                cropImageByte = bstream.toByteArray();
                AppUtils.closeQuietly(bstream);
                bitmap.recycle();
            }
        }
        // 序列化
        if (cropImageByte != null) {
            cropImageStr = Base64.encodeToString(cropImageByte, Base64.DEFAULT);
        }

        // 写入文件系统
        String outputPath = instance.buildOutputPath(filePath, key);
        // A thumbnail never becomes a JPEG file; its Base64 text goes to the data-URI file below.
        if (StringUtils2.isNotEmpty(outputPath) && !key.equals("thumbnail")) {
            instance.writeBytesToFile(cropImageByte, outputPath);
        }
        // 存入resultJson
        if (StringUtils2.isNotEmpty(cropImageStr)) {
            JSONObject json = new JSONObject();
            if (key.equals("thumbnail")) {
                // base64文件路径，缩略图使用base64字符串，需要写入base64文件
                String base64FilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/appdata/_base64tmp";
                AppUtils.writeTextToFile(new File(base64FilePath), "data:image/jpeg;base64," + cropImageStr);
                json.put("base64FilePath", base64FilePath);

            }
            // Keys other than "thumbnail" and "normal" get an empty JSON object.
            if (key.equals("normal")) {
                json.put("path", outputPath);
            }
            instance.putResult(key, json);
        }
    }

    public final void saveCroppedBitmap(Bitmap cropBmp) throws Exception {

        // A null bitmap returns silently and records no result.
        if (cropBmp == null) {
            return;
        }
        ByteArrayOutputStream bstream = new ByteArrayOutputStream();
        cropBmp.compress(Bitmap.CompressFormat.JPEG, 100, bstream);
        // 图片
        byte[] _data = bstream.toByteArray();
        AppUtils.closeQuietly(bstream);
        if (_data == null) {
            return;
        }

        UserInfo userInfo = AppManager.getInstance().userSession.userInfo;
        // The file base name is the session user's mobile field, or empty when there is no user.
        String filename = userInfo != null ? userInfo.mobile : "";

        String cropImageStr = Base64.encodeToString(_data, Base64.DEFAULT);

        // With no "type" option, buildOutputPath keeps only the part after the last slash, so a
        // DCIM path ending in "/abc.jpg" becomes storageDir + "/crop_abc.jpg".
        String filepath = buildOutputPath(String.format("%s%s%s",
                getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath(),
                File.separator, StringUtils2.concat(filename, ".jpg")), "crop");

        if (StringUtils2.isNotEmpty(filepath)) {
            File file = new File(filepath);
            AppUtils.ensureFileExists(file);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(_data);
            } finally {
                fos.close();
            }
        }
        // The result records both the data-URI text file and the JPEG path under "origin".
        if (StringUtils2.isNotEmpty(cropImageStr) &&
                StringUtils2.isNotEmpty(filepath)) {

            String base64FilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/appdata/_base64tmp";
            AppUtils.writeTextToFile(new File(base64FilePath), "data:image/jpeg;base64," + cropImageStr);
            JSONObject json = new JSONObject();
            json.put("base64FilePath", base64FilePath);
            json.put("path", filepath);
            putResult("crop", json);
        }
    }

    public final String buildOutputPath(String filePath, String tag) {

        // A non-empty "type" option ignores filePath and tag and returns the bundle images
        // directory plus "/<current millis>.jpg". Otherwise "/a/b/IMG_1.jpg" with tag "normal"
        // becomes storageDir + "/normal_IMG_1.jpg", and a path with no slash is returned
        // unchanged.
        String type = getParam("type");
        String outputPath;
        if (StringUtils2.isNotEmpty(type)) {
            String dirAbs = BundlePaths.getInstance().getImagesDir();
            outputPath = new StringBuilder(dirAbs).
                    append(File.separator).
                    append(System.currentTimeMillis()).
                    append(".jpg").toString();
        } else {
            int index = filePath.lastIndexOf("/");
            if (index != -1) {
                outputPath = String.format("%s%s%s%s%s", storageDir, File.separator, tag, "_",
                        filePath.substring(index + 1, filePath.length()));
            } else {
                outputPath = filePath;
            }
        }
        return outputPath;
    }

    /**
     * 写入文件系统
     */
    public final void writeBytesToFile(byte[] _data, String filePath) throws Exception {

        File file = new File(filePath);
        // Null data writes nothing and creates no file; the stream is closed in finally even if
        // the write throws.
        if (_data != null) {
            AppUtils.ensureFileExists(file);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(_data);
            } finally {
                fos.close();
            }
        }
    }

    /**
     * 查询所选图片在本地的路径
     */
    public final String getPathFromUri(Uri imageUri) {

        // Looks up the DATA column for the content URI; any failure, including an empty cursor
        // whose getString throws, returns null.
        if (imageUri == null) {
            return null;
        }

        String path = null;
        String[] column = {MediaStore.Images.Media.DATA};

        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(imageUri, column, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(column[0]);
                path = cursor.getString(columnIndex);
                cursor.close();
            }
        } catch (Exception e) {
            // do nothing
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (SQLiteException e) {
                    // do nothing
                }
            }
        }
        return path;
    }

    public final void putResult(String key, JSONObject json) {

        try {
            // "crop" and "normal" share the "origin" slot, so whichever is stored last replaces
            // the other; a JSONException is only printed.
            if (key.equals("crop") || key.equals("normal")) {
                resultJson.put("origin", json);
            } else {
                resultJson.put(key, json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isSdCardAvailable() {

        boolean available = false;
        String dir;
        if ((dir = Environment.getExternalStorageState()) != null) {
            available = Environment.MEDIA_MOUNTED.equals(dir) ||
                    Environment.MEDIA_MOUNTED_READ_ONLY.equals(dir);
        }
        return available;
    }
}
