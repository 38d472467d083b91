/*
 * Takes a photo with the system camera into a file under the external "fenvetix" directory,
 * optionally sends it to a square crop activity, hands the saving and compressing to background
 * tasks, and returns a JSON result to the caller. Control runs initContent, then
 * checkPrerequisites and the permission callback, then launchCamera; onActivityResult(1) leads to
 * cropPhoto, which either starts the crop (request 4000) or starts SaveCaptureThumbnailTask.
 * Results build up in resultJson through putResult, and a 3000 message to the handler ends in
 * finishWithResult. The path, options and awaitingResult are kept across configuration changes
 * through SavedState, so a recreated instance resumes rather than reshooting.
 */
package com.fenvetix.android.common.photo;

import android.Manifest;
import android.app.Activity;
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
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.crashlytics.android.Crashlytics;
import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.provider.FenvetixFileProvider;

import app.config2.AppManager;
import app.common.ActivityResultHelper;
import app.common.BusinessLauncher2;
import media.photo.SaveCaptureBitmapTask;
import media.photo.SaveCaptureThumbnailTask;
import app.user.UserInfo;
import app.bill.util.AppUtils;
import app.util2.StringUtils2;
import app.bundle.upgrade2.BundlePaths;
import com.fenvetix.library.util.ToastUtil;
import app.ui.dialog.AlertDialogFragment;
import base.app.infra.text.StringHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses request code 1 for both the permission request and the camera, and 4000 for the crop.
 */
public class TakeCaptureActivity
        extends BaseActivity {

    /**
     * Comes from the "save_photo_name" extra when given, otherwise from the current time in
     * milliseconds followed by ".jpg".
     */
    public String photoFileName = "";
    public String saveDirectory = "";
    public String photoPath = "";
    /**
     * Written after the "data:image/jpeg;base64," prefix into the shared temp file by
     * finishWithResult.
     */
    public String base64Data = "";
    /**
     * Created on the thread that builds the activity, so its messages run there.
     */
    public Handler handler = new MessageHandler(this);
    /**
     * Raw "data" extra, a JSON object whose "crop" and "type" options are read through
     * getJsonString; when non-empty it also selects resultJson as the returned payload.
     */
    public String dataJson = "";
    /**
     * Set only when BusinessLauncher2 finds a parameter bundle in the launch intent; it decides
     * how finishWithResult hands back the result.
     */
    public boolean fromScheme;
    /**
     * True from each startActivityForResult until onActivityResult, so a recreated instance does
     * not start a second crop while one is still running.
     */
    private boolean awaitingResult;

    /**
     * Filled by putResult; "crop" and "normal" results share the "origin" key.
     */
    public JSONObject resultJson = new JSONObject();


    /**
     * Runs the checks and the camera again with the fields set on first launch; the new intent's
     * extras are not read.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkPrerequisites();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // Translucent so the camera, dialogs and toasts appear over the previous screen.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        // A retained instance means a configuration change interrupted the flow. The camera is not
        // relaunched: if the photo file exists the flow goes straight to cropping, unless a camera
        // or crop result is still pending and will arrive through onActivityResult. It finishes
        // otherwise.
        SavedState savedState = (SavedState) getLastCustomNonConfigurationInstance();
        if (savedState != null) {
            photoPath = savedState.photoPath;
            saveDirectory = savedState.saveDirectory;
            dataJson = savedState.dataJson;
            photoFileName = savedState.fileName;
            fromScheme = savedState.fromScheme.booleanValue();
            awaitingResult = savedState.awaitingResult;

            if (StringUtils2.isNotEmpty(photoPath)) {
                File f = new File(photoPath);
                if (f.exists()) {
                    if (!awaitingResult) {
                        cropPhoto();
                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            // For example, a storage root of "/storage/emulated/0" gives
            // "/storage/emulated/0/fenvetix".
            String pathStr = Environment.getExternalStorageDirectory().getAbsolutePath();
            this.saveDirectory = String.format("%s%s%s", pathStr, File.separator, "fenvetix");

            if (getIntent() != null && getIntent().hasExtra("data")) {
                dataJson = getIntent().getStringExtra("data");
            }

            if (getIntent() != null && getIntent().hasExtra("save_photo_name")) {
                photoFileName = getIntent().getStringExtra("save_photo_name");
            } else {
                photoFileName = System.currentTimeMillis() + ".jpg";
            }

            if (BusinessLauncher2.getParameterBundleFromIntent(getIntent()) != null) {
                fromScheme = true;
            }

            // A provisional path; launchCamera replaces it with the absolute path of the file it
            // creates.
            this.photoPath = this.saveDirectory + File.separator + this.photoFileName;
            checkPrerequisites();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared first so that a state retained after this point lets a recreated instance move
        // on to cropping.
        awaitingResult = false;
        if (resultCode == RESULT_OK) {
            // Any result other than RESULT_OK, for the camera or the crop, finishes without
            // calling setResult, so the caller sees RESULT_CANCELED.
            if (requestCode == 1) {
                cropPhoto();
            } else if (requestCode == 4000) {
                // The crop is started with "return-data" set, so the cropped image comes back
                // inline in the result intent instead of as a file.
                Bitmap bitmap = data.getParcelableExtra("data");
                // A one-thread executor runs the task once; shutdown lets that task finish and
                // then ends the thread.
                ScheduledExecutorService e = Executors.newScheduledThreadPool(1);
                e.execute(new SaveCaptureBitmapTask(this, bitmap));
                e.shutdown();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Captures every field that initContent restores; fromScheme is boxed into the Boolean
        // field.
        SavedState ss = new SavedState();
        ss.photoPath = photoPath;
        ss.fromScheme = fromScheme;
        ss.dataJson = dataJson;
        ss.fileName = photoFileName;
        ss.saveDirectory = saveDirectory;
        ss.awaitingResult = awaitingResult;
        return ss;
    }

    public class SavedState {
        public String photoPath;
        public String saveDirectory;
        public String fileName;
        public String dataJson;
        public Boolean fromScheme;
        public boolean awaitingResult;
    }

    /**
     * Holds the activity weakly so queued messages do not keep a destroyed activity alive; each
     * case does nothing if the activity is gone or finishing.
     */
    public static class MessageHandler
            extends Handler {
        public final WeakReference<TakeCaptureActivity> activityRef;

        public MessageHandler(TakeCaptureActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TakeCaptureActivity activity = this.activityRef.get();
            switch (msg.what) {
                // 1000 shows the save progress dialog, 2000 dismisses it, and 3000 completes the
                // flow through onSaveFinished.
                case 1000:
                    if (activity != null && !activity.isFinishing()) {
                        DialogController.getInstance()
                            .showProgress(activity, activity.getString(R.string.plat_takepicture_save_image_loadmessage));
                    }
                    break;
                case 2000:
                    if (activity != null && !activity.isFinishing()) {
                        DialogController.getInstance().dismissDialog();
                    }
                    break;
                case 3000:
                    if (activity != null && !activity.isFinishing()) {
                        TakeCaptureActivity.onSaveFinished(activity);
                    }
                    break;
            }
        }
    }

    public boolean isStorageMounted() {
        String state = Environment.getExternalStorageState();
        // "mounted" and "mounted_ro" are the Environment values for writable and read-only
        // storage, so read-only storage also counts as available.
        if ("mounted".equals(state))
            return true;

        return "mounted_ro".equals(state);
    }

    /**
     * Checks storage first and camera hardware second; either failure shows a dialog whose middle
     * button finishes. Otherwise, on API 23 and above only the missing storage and camera
     * permissions are requested, and the camera starts at once when none are missing.
     */
    public final void checkPrerequisites() {
        boolean sdCardExist = isStorageMounted();
        boolean hasFeatureCamera = true;
        if (!sdCardExist) {
            String cardIsNoExistMessage = getString(R.string.plat_takepicture_sdcard_no_exist_reminder);
            showMessageDialog(cardIsNoExistMessage);
            hasFeatureCamera = false;
        } else if (!this.getPackageManager().hasSystemFeature("android.hardware.camera")) {
            String cameraIsNoExistMessage = getString(R.string.plat_takepicture_no_camera_reminder);
            showMessageDialog(cameraIsNoExistMessage);
            hasFeatureCamera = false;
        }
        if (hasFeatureCamera) {
            if (Build.VERSION.SDK_INT > 22) {
                List<String> perms = new ArrayList<>();
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                    perms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    perms.add(Manifest.permission.CAMERA);
                }
                if (perms.isEmpty()) {
                    launchCamera();
                } else {
                    String[] permissions = new String[perms.size()];
                    perms.toArray(permissions);
                    requestPermissions(permissions, 1);
                }
            } else {
                launchCamera();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Stops at the first denied camera or storage permission: a toast says which permission is
        // missing and where to enable it, and the activity stays open without launching. If the
        // arrays are empty the loop is skipped and the camera starts.
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.CAMERA.equals(permissions[i])) {
                    boolean granted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
                    if (!granted) {
                        String message = "没有获取到拍照权限，您可以到 设置－应用－权限 里打开对应权限";
                        ToastUtil.showToast(message);
                        return;
                    }
                } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                    boolean granted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
                    if (!granted) {
                        String message = "没有获取到存储权限，您可以到 设置－应用－权限 里打开对应权限";
                        ToastUtil.showToast(message);
                        return;
                    }
                }
            }
            launchCamera();
        }
    }

    /**
     * Does nothing when no activity handles ACTION_IMAGE_CAPTURE. Otherwise it creates an empty
     * target file, passes its content URI as EXTRA_OUTPUT and sets awaitingResult before starting,
     * so the camera writes the full image to photoPath.
     */
    public final void launchCamera() {
        File photo = null;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            try {
                File photoDir = new File(this.saveDirectory);
                if (photoDir.exists()) {
                    // File.delete succeeds only on an empty directory, so a directory holding
                    // files stays in place; mkdirs then ensures that it exists.
                    photoDir.delete();
                }
                photoDir.mkdirs();
                File newPhoto = new File(photoDir, photoFileName);
                // Guards against a caller-supplied name that would place the file outside
                // saveDirectory.
                if (!isInsideDirectory(photoDir, newPhoto)) {
                    throw new IOException("Photo file is not inside the save directory");
                }
                if (newPhoto.exists()) {
                    newPhoto.delete();
                }
                newPhoto.createNewFile();
                photo = newPhoto;
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
            }

            if (photo != null && photo.exists()) {
                photoPath = photo.getAbsolutePath();
                Uri photoURI = FenvetixFileProvider.getUriForFile(this, photo, intent);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                awaitingResult = true;
                startActivityForResult(intent, 1);
            } else {
                String msg = getString(R.string.plat_takepicture_exception_reminder);
                showMessageDialog(msg);
            }
        }
    }

    /**
     * Accepts the file only if its canonical path starts with the directory's canonical path plus
     * a separator, so "/sdcard/fenvetix2/a.jpg" does not pass for "/sdcard/fenvetix", and a
     * caller-supplied save_photo_name such as "../a.jpg" that resolves outside the directory is
     * rejected.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        // A root such as "/" already ends with the separator, so it is not doubled.
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Only the middle button finishes the activity; other buttons just close the dialog.
     */
    public final void showMessageDialog(String message) {
        DialogController.getInstance()
            .showMessageWithListener(this, "提示", message, new AlertDialogFragment.AlertConfig.AlertCallback() {
                @Override
                public void onButtonClick(AlertDialogFragment.AlertConfig.ButtonType buttonType, AlertDialogFragment dialog) {
                    if (buttonType == AlertDialogFragment.AlertConfig.ButtonType.MIDDLE_BUTTON) {
                        finish();
                    }
                }
            });
    }

    /**
     * Crops only when the "crop" option is non-empty. A value like "200x100" gives a 200 by 100
     * output, while a value without "x" such as "true" keeps 80 by 80. The aspect ratio stays
     * fixed at 1:1 whatever the size.
     */
    public final void cropPhoto() {
        if (StringUtils2.isNotEmpty(getJsonString("crop"))) {
            int resultWidth = 80;
            int resultHeight = 80;
            String crop = getJsonString("crop");
            if (StringUtils2.isNotEmpty(crop) && crop.contains("x")) {
                int[] arr = parseSizeOption("crop");
                resultWidth = arr[0];
                resultHeight = arr[1];
            }
            File photoSource = new File(photoPath);
            Intent intent = new Intent("com.android.camera.action.CROP");
            Uri uri = FenvetixFileProvider.getUriForFile(context, photoSource, intent);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", resultWidth);
            intent.putExtra("outputY", resultHeight);
            intent.putExtra("return-data", true);
            awaitingResult = true;
            ((FragmentActivity) context).startActivityForResult(intent, 4000);
        } else {
            // With no crop requested, the saving work is handed to SaveCaptureThumbnailTask on a
            // one-off thread.
            ScheduledExecutorService e = Executors.newScheduledThreadPool(1);
            e.execute(new SaveCaptureThumbnailTask(this));
            e.shutdown();
        }
    }

    /**
     * Returns {0, 0} unless the option splits into exactly two parts. "200x100" gives {200, 100};
     * "100x" also gives {0, 0}, because split drops the trailing empty part. Non-numeric parts
     * throw NumberFormatException.
     */
    public final int[] parseSizeOption(String key) {
        int[] result = new int[]{0, 0};
        String info = getJsonString(key);
        if (StringUtils2.isNotEmpty(info) && info.contains("x")) {
            String[] arr = info.split("x");
            if (arr != null && arr.length == 2) {
                result[0] = Integer.parseInt(arr[0]);
                result[1] = Integer.parseInt(arr[1]);
            }
        }
        return result;
    }

    // Reads an option from the "data" JSON passed in by the caller; empty when absent or unparsable.
    public final String getJsonString(String key) {
        String value = "";
        if (StringUtils2.isEmpty(dataJson)) {
            return "";
        }
        try {
            // optString gives "" for a missing key, and dataJson is parsed again on every call.
            value = new JSONObject(dataJson).optString(key);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Static entry point that passes the cropped bitmap to cropAndSaveBitmap.
     */
    public static void processCapturedBitmap(TakeCaptureActivity activity, Bitmap bitmap)
            throws Exception {
        activity.cropAndSaveBitmap(bitmap);
    }

    /**
     * Compresses photoPath toward width by height, and desc decides what happens next. null
     * records nothing. "thumbnail" writes a base64 data URI to the temp file and no JPEG. "normal"
     * writes the JPEG to a derived path and records it under "origin". Any other desc writes the
     * file and records an empty object under its own name.
     */
    public static void processImageResult(TakeCaptureActivity activity, String desc, int width, int height)
            throws Exception {
        byte[] content = activity.compressPhoto(activity.photoPath, width, height);
        String newPath = activity.photoPath;
        if (desc != null) {
            newPath = activity.buildOutputPath(newPath, desc);
        }
        if (desc != null && !desc.equals("thumbnail")) {
            activity.writeBytesToFile(content, newPath);
        }
        if (desc != null) {
            JSONObject object = new JSONObject();
            if (desc.equals("thumbnail")) {
                // Fixed path shared with cropAndSaveBitmap and finishWithResult, so each write
                // replaces the previous content.
                String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvetix/_base64tmp";
                String fileText = StringHelper.createBuilder("data:image/jpeg;base64,")
                    .append(Base64.encodeToString(content, 0))
                    .toString();
                AppUtils.writeTextToFile(new File(fileName), fileText);
                object.put("base64FilePath", fileName);
            }
            if (desc.equals("normal")) {
                object.put("path", newPath);
            }
            activity.putResult(desc, object);
        }
    }

    /**
     * Returns null when the file is missing or cannot be decoded. The first decode reads only the
     * bounds. For example, 4000 by 3000 toward 800 by 600 gives min(5, 5) = 5, which BitmapFactory
     * rounds down to a power of two (4). A target larger than the source gives a ratio of 0, which
     * becomes 1. Width and height must be non-zero, since they are divisors.
     */
    public final byte[] compressPhoto(String fileName, int width, int height) {
        byte[] result = null;
        File photoFile = new File(fileName);
        if (photoFile.isFile() && photoFile.exists()) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileName, opt);
            int srcWidth = opt.outWidth;
            int srcHeight = opt.outHeight;

            int ratio = Math.min(srcWidth / width, srcHeight / height);
            opt.inSampleSize = (ratio == 0) ? 1 : ratio;
            opt.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(fileName, opt);
            if (bitmap != null) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // Re-encodes at JPEG quality 60, then recycles the bitmap to free its pixels at
                // once.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
                result = os.toByteArray();
                AppUtils.closeQuietly(os);
                bitmap.recycle();
            }
        }
        return result;
    }

    /**
     * Does nothing when bytes is null; the stream is closed even if the write throws.
     */
    public final void writeBytesToFile(byte[] bytes, String fileName)
            throws Exception {
        File newFile = new File(fileName);
        if (bytes != null) {
            AppUtils.ensureFileExists(newFile);
            FileOutputStream fos = new FileOutputStream(newFile);
            try {
                fos.write(bytes);
            } finally {
                fos.close();
            }
        }
    }

    /**
     * Encodes the cropped bitmap at quality 100 and writes it to "<mobile>_crop.jpg" in the app's
     * DCIM folder, or to the images directory when "type" is set. It records both that file and a
     * base64 temp copy under "origin".
     */
    public final void cropAndSaveBitmap(Bitmap bitmap)
            throws Exception {
        if (bitmap != null) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            byte[] content = os.toByteArray();
            AppUtils.closeQuietly(os);
            if (content != null) {
                UserInfo userInfo = AppManager.getInstance().userSession.userInfo;
                // With no logged-in user the name is just ".jpg", which buildOutputPath still
                // turns into "_crop.jpg".
                String mobile = userInfo != null ? userInfo.mobile : "";
                File savePicPath = this.getExternalFilesDir(Environment.DIRECTORY_DCIM);
                String pathStr = savePicPath.getAbsolutePath();
                String fileName = String.format("%s%s%s", pathStr, File.separator,
                    StringHelper.concatStrings(mobile, ".jpg"));

                String fileNameRoundBackground = buildOutputPath(fileName, "crop");

                if (StringUtils2.isNotEmpty(fileNameRoundBackground)) {
                    writeBytesToFile(content, fileNameRoundBackground);
                }

                String text = Base64.encodeToString(content, 0);
                if (StringUtils2.isNotEmpty(text) && StringUtils2.isNotEmpty(fileNameRoundBackground)) {
                    String sdBase64Path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvetix/_base64tmp";
                    String fileTextRoundBackground = "data:image/jpeg;base64," + text;
                    AppUtils.writeTextToFile(new File(sdBase64Path), fileTextRoundBackground);
                    JSONObject object = new JSONObject();
                    object.put("base64FilePath", sdBase64Path);
                    object.put("path", fileNameRoundBackground);
                    putResult("crop", object);
                }
            }
        }
    }

    /**
     * When the "type" option is set, both arguments are ignored and a new "<millis>.jpg" under the
     * bundle images directory is returned. Otherwise the text before the last ".jpg" is joined
     * with "_", entry and ".jpg"; for "/x/a.jpg" the stem is "/x/a". A path without ".jpg" is
     * returned unchanged.
     */
    public final String buildOutputPath(String originPath, String entry) {
        String info = getJsonString("type");
        if (StringUtils2.isNotEmpty(info)) {
            String take2 = BundlePaths.getInstance().getImagesDir();
            originPath = new StringBuilder(take2)
                .append(File.separator)
                .append(System.currentTimeMillis())
                .append(".jpg")
                .toString();
        } else {
            int lastpoint = originPath.lastIndexOf(".jpg");
            if (lastpoint != -1) {
                StringBuilder builder = new StringBuilder(originPath.substring(0, lastpoint));
                originPath = StringHelper.joinParts(builder, "_", entry, ".jpg");
            }
        }
        return originPath;
    }

    public final void putResult(String key, JSONObject object) {
        try {
            // Both "crop" and "normal" write to "origin", so whichever runs last replaces the
            // other.
            if (key.equals("crop") || key.equals("normal")) {
                resultJson.put("origin", object);
            } else {
                resultJson.put(key, object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached from the handler's 3000 message.
     */
    public static void onSaveFinished(TakeCaptureActivity activity) {
        activity.finishWithResult();
    }

    /**
     * Writes base64Data to the shared temp file and builds a fallback object holding that file and
     * photoPath. The finally block returns a result even if that write fails. A non-empty dataJson
     * sends resultJson, otherwise the fallback object. The fallback goes through
     * ActivityResultHelper when the caller came through a scheme, and through the "data" extra in
     * every other case.
     */
    public final void finishWithResult() {
        JSONObject resultThumbnail = new JSONObject();
        try {
            String base64FileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenvetix/_base64tmp";
            AppUtils.writeTextToFile(new File(base64FileName), "data:image/jpeg;base64," + base64Data);
            resultThumbnail.put("base64FilePath", base64FileName);
            resultThumbnail.put("path", photoPath);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fromScheme) {
                    if (StringUtils2.isNotEmpty(dataJson)) {
                        Intent data = new Intent();
                        data.putExtra("data", resultJson.toString());
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    } else {
                        ActivityResultHelper.finishWithResult(this, resultThumbnail.toString());
                    }
                } else {
                    Intent data = new Intent();
                    // This local shadows the field, so the field is reached through
                    // this.resultJson.
                    String resultJson = StringUtils2.isNotEmpty(dataJson) ? this.resultJson.toString() :
                        resultThumbnail.toString();
                    data.putExtra("data", resultJson);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Failures while delivering the result are reported to Crashlytics instead of
                // crashing.
                Crashlytics.logException(e);
            }
        }
    }

}
