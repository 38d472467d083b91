/*
 * Launches the system camera to write a JPEG into a "fenvetix" folder on external storage,
 * optionally passes it through the crop activity, then hands the image to background tasks that
 * scale it, save it and report JSON results back to the caller. onCreateContent either restores
 * retained state or builds the target path from Intent extras, then checkCaptureRequirements
 * checks storage, camera hardware and runtime permissions before startCamera creates an empty file
 * and starts capture. onActivityResult routes the capture result to cropOrProcess and the crop
 * result to CropSaveTask. The static helpers take the activity as an argument, read its filePath
 * and params, and write into resultJson or base64Thumbnail. deliverResult then ends the flow
 * through setResult and finish, or through BusinessResult.
 */
package com.fenvetix.platform.common.photo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;

import com.fenvetix.foundation.util.FileUtils;
import com.fenvetix.foundation.util.StringUtils;
import com.fenvetix.foundation.util.ToastUtils;
import com.fenvetix.platform.R;
import com.fenvetix.platform.activity.BaseActivity;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.BusinessResult;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.platform.common.CrashlyticsUtil;
import app.bundle.upgrade2.BundlePaths;
import com.fenvetix.platform.bean.User;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class TakeCaptureActivity extends BaseActivity {

    private final String tag = "TakeCaptureActivity";

    /**
     * Set from the Intent or retained state, then joined with photoName into filePath and passed
     * to createImageFile.
     */
    private String photoName = "";
    private String saveDir = "";
    /**
     * When the Intent carries this extra, its value becomes the file name; otherwise a name from
     * the current time in milliseconds is used, such as "1234567890123.jpg".
     */
    public final String photoNameExtraKey = "save_photo_name";

    /**
     * 图片保存路径
     */
    String filePath = "";

    /**
     * Base64 of an 80x80-target JPEG, filled in by encodeThumbnail and read by deliverResult; it
     * stays empty if decoding returns null.
     */
    String base64Thumbnail = "";

    /**
     * 通过 Intent 传入的 JSON 参数
     */
    String params = "";

    /**
     * Collects one entry per processed image type through putResult and is sent back in place of
     * the simple path JSON whenever params is non-empty.
     */
    JSONObject resultJson = new JSONObject();

    @Override
    public final void onCreateContent(Bundle savedInstanceState) {

        // 隐藏标题
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);

        // A non-null value means the activity was recreated after a configuration change, so the
        // state is copied back and the camera is not launched a second time.
        RetainedState lastConfiguration = (RetainedState) getLastCustomNonConfigurationInstance();
        if (lastConfiguration != null) {
            this.filePath = lastConfiguration.filePath;
            this.saveDir = lastConfiguration.saveDir;
            this.params = lastConfiguration.params;
            this.photoName = lastConfiguration.photoName;
            this.fromBusiness = lastConfiguration.fromBusiness;
            // The photo is processed when its result arrives in onActivityResult. Without a file
            // nothing can be processed.
            if (!FileUtils.exists(filePath)) {
                finish();
            }
        } else {
            // Produces "<external storage root>/fenvetix"; photoName is placed directly inside it.
            saveDir = String.format("%s%s%s",
                    Environment.getExternalStorageDirectory().getAbsolutePath(),
                    File.separator, "fenvetix");
            if (getIntent() != null && getIntent().hasExtra("data")) {
                this.params = getIntent().getStringExtra("data");
            }
            if (getIntent() != null && getIntent().hasExtra(photoNameExtraKey)) {
                this.photoName = getIntent().getStringExtra(photoNameExtraKey);
            } else {
                this.photoName = System.currentTimeMillis() + ".jpg";
            }
            // Only the presence of this extra matters; its value is never read.
            if (getIntent() != null && getIntent().hasExtra("BUSINESS_BUNDLE_KEY")) {
                this.fromBusiness = true;
            }
            // Provisional path; startCamera replaces it with the absolute path of the file it
            // actually creates.
            filePath = new StringBuilder(saveDir).append(File.separator)
                    .append(photoName).toString();
            checkCaptureRequirements();
        }
    }

    /************************************* 拍照逻辑开始 *************************************/

    boolean fromBusiness;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reruns the checks with the existing saveDir, photoName and params, because the new
        // Intent's extras are not read.
        checkCaptureRequirements();
    }

    /**
     * 检查是否满足拍照条件
     */
    private void checkCaptureRequirements() {

        boolean startCamera = false;

        if (!FileUtils.isSdCardAvailable()) {
            showMessage(getString(R.string.plat_takepicture_sdcard_no_exist_reminder));
        } else if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            showMessage(getString(R.string.plat_takepicture_no_camera_reminder));
        } else {
            startCamera = true;
        }

        if (startCamera) {
            // API 23 and above grant these permissions at runtime; on older versions they are
            // granted at install, so the camera starts directly.
            if (Build.VERSION.SDK_INT > 22) {
                ArrayList<String> permissions = new ArrayList<>();

                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.CAMERA);
                }
                // Only permissions not yet held are requested, under request code 1, which
                // onRequestPermissionsResult matches.
                if (!permissions.isEmpty()) {
                    String[] strings = new String[permissions.size()];
                    permissions.toArray(strings);
                    requestPermissions(strings, 1);
                } else {
                    startCamera();
                }
            } else {
                startCamera();
            }
        }
    }

    private void startCamera() {
        // This action and the "output" extra are the string values of
        // MediaStore.ACTION_IMAGE_CAPTURE and MediaStore.EXTRA_OUTPUT.
        Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        // If no app handles the capture action, nothing happens: no message is shown and the
        // activity stays open.
        if (captureIntent.resolveActivity(getPackageManager()) != null) {
            final File file = createImageFile(saveDir, photoName);
            // The file is null when the name resolves outside the folder or an exception was
            // caught in createImageFile.
            if (file != null && file.exists()) {
                filePath = file.getAbsolutePath();
                captureIntent.putExtra("output", Uri.fromFile(file));
                // The camera writes to the empty file created above and reports back to
                // onActivityResult with request code 1.
                startActivityForResult(captureIntent, captureRequestCode);
            } else {
                showMessage(getString(R.string.plat_takepicture_exception_reminder));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // 未在本次请求中的权限之前已授予
                boolean cameraGranted = checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED; // 相机权限
                boolean storageGranted = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED; // 存储权限
                // Only permissions in this request are overridden by the grant results. For
                // example, if only storage was requested, cameraGranted keeps the earlier
                // checkSelfPermission value, and the loop sets storageGranted.
                for (int i = 0; i < permissions.length; i++) {
                    if (Manifest.permission.CAMERA.equals(permissions[i])) {
                        cameraGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                        storageGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    }
                }
                // Camera is checked first, so when both are denied only the camera message is
                // shown; in either case the activity is left open and the camera is not started.
                if (!cameraGranted) {
                    ToastUtils.show(this, "没有获取到拍照权限，您可以到 设置－应用－权限 里打开对应权限", 0);
                } else if (!storageGranted) {
                    ToastUtils.show(this, "没有获取到存储权限，您可以到 设置－应用－权限 里打开对应权限", 0);
                } else {
                    startCamera();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 如果有文件存在，直接删除文件
     * 
     * @param dir 目录的绝对路径
     * @param name 不带路径的文件名
     * @return 新建的空文件，失败时为 null
     */
    private static File createImageFile(String dir, String name) {
        File file = null;
        try {
            File folder = new File(dir);
            // The folder is removed if present and then recreated; the result of delete is not
            // checked.
            if (folder.exists())
                folder.delete();
            folder.mkdirs();

            file = new File(folder, name);
            String folderPath = folder.getCanonicalPath();
            // Compares canonical paths so a name such as "../x.jpg" that resolves outside the
            // folder is refused and null is returned. The separator is appended so that
            // "/a/fenvetix2/x" does not pass as being inside "/a/fenvetix".
            if (!file.getCanonicalPath().startsWith(folderPath.endsWith(File.separator)
                    ? folderPath : folderPath + File.separator)) {
                return null;
            }
            if (file.exists())
                file.delete();
            // The return value of createNewFile is ignored; startCamera relies on its own exists
            // check instead.
            file.createNewFile();
        } catch (Exception exception) {
            exception.printStackTrace();
            file = null;
        } catch (Throwable throwable) {

        }
        return file;
    }

    /************************************* 拍照逻辑结束 *************************************/

    /************************************* 裁剪 逻辑开始 *************************************/

    /**
     * 需要裁剪时启动裁剪，否则直接处理图片
     */
    private void cropOrProcess() {
        // Any non-empty "crop" value turns cropping on. "200x150" gives a 200 by 150 output, while
        // a value without "x" keeps the 80 by 80 default.
        if (StringUtils.isNotEmpty(getParam("crop"))) {
            int width = 80;
            int height = 80;
            String crop = getParam("crop");
            if (StringUtils.isNotEmpty(crop) && crop.contains("x")) {
                // A value that splits into other than two parts, such as "200x150x1", yields 0 by
                // 0, and a non-numeric part throws NumberFormatException.
                int[] sizes = getSizeParam("crop");
                width = sizes[0];
                height = sizes[1];
            }
            // 设置图片URI
            final Uri imgUri = Uri.fromFile(new File(filePath));

            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(imgUri, "image/*");
            cropIntent.putExtra("crop", "true");

            // The aspect ratio is fixed at 1:1 whatever width and height are requested.
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", width);
            cropIntent.putExtra("outputY", height);
            // Asks the crop app to return the cropped Bitmap in the "data" extra, which
            // onActivityResult reads under request code 4000.
            cropIntent.putExtra("return-data", true);
            FragmentActivity activity = (FragmentActivity) context;
            activity.startActivityForResult(cropIntent, 4000);
        } else {
            // Shutting the single-thread executor down right after execute lets the one queued
            // task finish and then ends the thread.
            ScheduledExecutorService scheduled = Executors.newScheduledThreadPool(1);
            scheduled.execute(new PhotoProcessTask(TakeCaptureActivity.this));
            scheduled.shutdown();
        }
    }

    /************************************* 裁剪 逻辑结束 *************************************/

    /************************************* 图片压缩及保存 *************************************/

    /**
     * 将图片压缩成指定大小,并转成二进制流
     * 
     * @param path 图片路径
     * @return 压缩后的 JPEG 数据，文件不存在或解码失败时为 null
     */
    static byte[] decodeScaledJpeg(String path, int AimWidth, int aimHeight) {
        File file = new File(path);
        byte[] bytes = null;
        if (!(file.isFile() && file.exists())) {
            return bytes;
        }

        // 此处处理大图片 oom
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // This first pass reads only the image dimensions into opt and allocates no pixels.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);
        int outWidth = opt.outWidth;
        int outHeight = opt.outHeight;

        // Integer division of the source size by the target size. For a 4000x3000 photo and a
        // 600x800 target, wsc is 6 and hsc is 3. The smaller value, 3, is used, so the decoded
        // image (about 1333x1000) still covers the target in both dimensions.
        int wsc = outWidth / AimWidth;
        int hsc = outHeight / aimHeight;

        int sc = wsc < hsc ? wsc : hsc;

        // A source smaller than the target gives 0, which is turned into 1 so the image decodes at
        // full size. The decoder may round larger values down to a power of two.
        opt.inSampleSize = sc == 0 ? 1 : sc;
        opt.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
        if (bitmap != null) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // Re-encoded at JPEG quality 60, whatever the source format was.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
            bytes = os.toByteArray();
            FileUtils.closeQuietly(os);
            bitmap.recycle();
        }
        return bytes;
    }

    /**
     * 将二进制数据保存到指定路径
     */
    private static void saveBytesToFile(byte[] bytes, String outPath)
            throws IOException {
        File file = new File(outPath);
        // Null bytes write nothing and throw nothing, so a failed decode leaves any existing file
        // untouched.
        if (bytes != null) {
            FileUtils.createFile(file);
            FileOutputStream outputStream = new FileOutputStream(file);
            try {
                outputStream.write(bytes);
            } finally {
                outputStream.close();
            }
        }
    }

    /**
     * 按指定尺寸压缩拍摄的图片并记录结果
     */
    static void saveScaledPhoto(TakeCaptureActivity activity, String type, int width, int height)
            throws IOException, JSONException {
        byte[] bytes = decodeScaledJpeg(activity.filePath, width, height);
        String outPath = activity.buildOutputPath(activity.filePath, type);
        // Thumbnails are not written to outPath; their bytes go only into the Base64 temp file
        // below.
        if (!type.equals("thumbnail")) {
            saveBytesToFile(bytes, outPath);
        }
        JSONObject json = new JSONObject();
        if (type.equals("thumbnail") && bytes != null) {
            // This same fixed path is also written by deliverResult and saveCroppedBitmap, so each
            // write replaces the previous content.
            String base64Path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvetix/_base64tmp";
            FileUtils.writeString("data:image/jpeg;base64," + Base64.encodeToString(bytes, Base64.DEFAULT), new File(base64Path));
            json.put("base64FilePath", base64Path);
        }
        // Only "normal" records a path. Any other type besides "thumbnail" is stored as an empty
        // JSON object.
        if (type.equals("normal")) {
            json.put("path", outPath);
        }
        // putResult files "normal" under the "origin" key.
        activity.putResult(type, json);
    }

    /**
     * 压缩图片并覆盖原文件
     */
    static void compressInPlace(String path) throws IOException {
        // Targets 600x800. A 3000x4000 photo uses sample size 5 and is rewritten over the original
        // file as a roughly 600x800 JPEG at quality 60.
        byte[] bytes = decodeScaledJpeg(path, 600, 800);
        if (bytes != null) {
            saveBytesToFile(bytes, path);
        }
    }

    /**
     * These static wrappers let package-level static callers use the private getParam and
     * getSizeParam.
     */
    static String readParam(TakeCaptureActivity activity, String key) {
        return activity.getParam(key);
    }

    static int[] readSizeParam(TakeCaptureActivity activity, String key) {
        return activity.getSizeParam(key);
    }

    /**
     * 生成缩略图的 Base64 数据
     */
    static void encodeThumbnail(TakeCaptureActivity activity, String path) {
        // If the file is missing or cannot be decoded, base64Thumbnail keeps its previous value.
        byte[] bytes = decodeScaledJpeg(path, 80, 80);
        if (bytes != null) {
            activity.base64Thumbnail = Base64.encodeToString(bytes, Base64.DEFAULT);
        }
    }

    /**
     * 将拍照结果返回给调用方
     */
    static void deliverResult(TakeCaptureActivity activity) {
        JSONObject json = new JSONObject();
        try {
            String base64Path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvetix/_base64tmp";
            FileUtils.writeString("data:image/jpeg;base64," + activity.base64Thumbnail, new File(base64Path));
            json.put("base64FilePath", base64Path);
            json.put("path", activity.filePath);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            try {
                // With fromBusiness and params, resultJson is returned and the activity finishes.
                // With fromBusiness and no params, only BusinessResult.send is called and this
                // method does not finish the activity. Without fromBusiness, resultJson or the
                // path JSON is returned, depending on whether params is set.
                if (activity.fromBusiness) {
                    if (StringUtils.isNotEmpty(activity.params)) {
                        Intent intent = new Intent();
                        intent.putExtra("data", activity.resultJson.toString());
                        activity.setResult(RESULT_OK, intent);
                        activity.finish();
                    } else {
                        BusinessResult.send(activity, json.toString());
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("data", StringUtils.isNotEmpty(activity.params)
                            ? activity.resultJson.toString() : json.toString());
                    activity.setResult(RESULT_OK, intent);
                    activity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashlyticsUtil.logException(e);
            }
        }
    }

    /**
     * 保存裁剪后的图片并记录结果
     */
    static void saveCroppedBitmap(TakeCaptureActivity activity, Bitmap bitmap)
            throws IOException, JSONException {
        if (bitmap != null) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // Quality 100, unlike the 60 used for camera photos, since the crop output is already
            // small.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            byte[] bytes = os.toByteArray();
            FileUtils.closeQuietly(os);
            if (bytes != null) {
                User userInfo = ApplicationEx.getInstance().session.user;
                // With no user, the file name becomes just ".jpg". A user id of "42" gives
                // "<DCIM>/42.jpg", which buildOutputPath turns into "42_crop.jpg" unless a "type"
                // parameter is set.
                String name = userInfo != null ? userInfo.userId : "";
                String photoPath = String.format("%s%s%s",
                        activity.getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath(),
                        File.separator, name + ".jpg");
                String outPath = activity.buildOutputPath(photoPath, "crop");
                if (StringUtils.isNotEmpty(outPath)) {
                    saveBytesToFile(bytes, outPath);
                }
                String base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
                // The crop result is recorded only when both the Base64 text and the output path
                // are non-empty.
                if (StringUtils.isNotEmpty(base64) && StringUtils.isNotEmpty(outPath)) {
                    String base64Path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvetix/_base64tmp";
                    FileUtils.writeString("data:image/jpeg;base64," + base64, new File(base64Path));
                    JSONObject json = new JSONObject();
                    json.put("base64FilePath", base64Path);
                    json.put("path", outPath);
                    activity.putResult("crop", json);
                }
            }
        }
    }

    /************************************* 图片压缩及保存 *************************************/

    private final int captureRequestCode = 1;

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // captureRequestCode is a final int initialised with a constant, which lets it
                // serve as a case label.
                case captureRequestCode:
                    cropOrProcess();
                    break;
                case 4000:
                    // The cropped Bitmap arrives in the "data" extra because the crop Intent set
                    // return-data to true.
                    Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
                    ScheduledExecutorService scheduled = Executors.newScheduledThreadPool(1);
                    scheduled.execute(new CropSaveTask(TakeCaptureActivity.this, bitmap));
                    scheduled.shutdown();
                    break;
                default:
                    break;
            }
        } else {
            // Cancelling or failing either the camera or the crop step finishes the activity
            // without any result set here.
            finish();
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Everything onCreateContent restores is copied here, so those fields survive a
        // configuration change.
        RetainedState configuration = new RetainedState(this);
        configuration.filePath = filePath;
        configuration.fromBusiness = this.fromBusiness;
        configuration.params = params;
        configuration.photoName = photoName;
        configuration.saveDir = saveDir;
        return configuration;
    }

    Handler handler = new CaptureHandler(this);

    private void showMessage(String message) {
        DialogController.getInstance().showMessageWithListener(this, "提示", message, new MessageDialogCallback(this));
    }

    /**
     * 获取传入的参数
     * 
     * @param key 参数名
     * @return 参数值，不存在时为空串
     */
    private String getParam(String key) {
        String result = "";
        if (StringUtils.isEmpty(params)) {
            return result;
        }
        try {
            // params is parsed again on every call. Malformed JSON is swallowed and yields "", and
            // a missing key also gives "" through optString.
            JSONObject jsonObject = new JSONObject(params);
            result = jsonObject.optString(key);
        } catch (Exception e) {
        }
        return result;
    }

    private int[] getSizeParam(String key) {
        int[] sizes = {
                0, 0
        };
        String param = getParam(key);
        if (StringUtils.isNotEmpty(param) && param.contains("x")) {
            String[] fields = param.split("x");
            if (fields != null && fields.length == 2) {
                sizes[0] = Integer.parseInt(fields[0]);
                sizes[1] = Integer.parseInt(fields[1]);
            }
        }
        return sizes;
    }

    /**
     * When a "type" parameter is present, the output goes to the images directory under a
     * millisecond-timestamp name, and both path and key are ignored. Otherwise "_key" is inserted
     * before the last ".jpg", as in "/x/123.jpg" with "small" becoming "/x/123_small.jpg". A path
     * with no ".jpg" is returned unchanged.
     */
    final String buildOutputPath(String path, String key) {
        String result = path;
        String type = getParam("type");
        if (StringUtils.isNotEmpty(type)) {
            String dir = BundlePaths.getInstance().getImagesDir();
            result = new StringBuilder(dir).append(File.separator)
                    .append(System.currentTimeMillis()).append(".jpg").toString();
        } else {
            int index = path.lastIndexOf(".jpg");
            if (index != -1) {
                result = new StringBuilder(path.substring(0, index)).append("_").append(key)
                        .append(".jpg").toString();
            }
        }
        return result;
    }

    private void putResult(String key, JSONObject json) {
        try {
            // "crop" and "normal" share the "origin" key, so whichever is stored later replaces
            // the earlier one.
            if (key.equals("crop") || key.equals("normal")) {
                resultJson.put("origin", json);
            } else {
                resultJson.put(key, json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
