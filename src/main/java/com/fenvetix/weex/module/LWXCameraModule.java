/*
 * Runs ID-card OCR, liveness face detection and plain photo capture for script pages, and returns
 * a downscaled JPEG. Each entry point (ocr, faceDetect, takePicture) saves the callback and
 * activity. checkPermission then either starts the matching activity at once or requests camera
 * and storage permissions, and onRequestPermissionsResult resumes the same start once all are
 * granted. onActivityResult picks the image path by request code, storing OCR fields first, and
 * scaleAndSaveImage shrinks the image on an IO thread and reports path, size and OCR fields on the
 * main thread. The shared fields assume one request at a time.
 */
package com.fenvetix.weex.module;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.fenvetix.android.activity.LKLLivessActivity;
import com.fenvetix.android.provider.FenvetixFileProvider;
import com.fenvetix.ocr.passportreader.sdk.CameraActivity;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import app.analytics.Analytics;
import app.bill.util.AppUtils;
import app.util2.StringUtils2;
import app.util2.PreferencesUtils;
import com.fenvetix.library.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LWXCameraModule extends WXModule {
    // 动态权限请求码
    public final int PERMISSION_REQUEST_OCR = 1;
    /**
     * Permission codes reuse the values 1 to 3 of the activity request codes; they arrive through
     * onRequestPermissionsResult, a separate channel, so they do not collide.
     */
    public final int PERMISSION_REQUEST_FACE_DETECT = 2;
    public final int PERMISSION_REQUEST_TAKE_PICTURE = 3;

    // OCR请求码
    public final String DEVCODE = "";
    public final int REQUEST_CODE_OCR = 1;
    /**
     * 1 for the front of the card, 2 for the back; it is sent to the OCR activity as flag and
     * chooses the analytics label.
     */
    public int ocrFlag = 1;
    /**
     * The OCR fields keep the last scan until another OCR result overwrites them, and
     * invokeCallback sends them with every success, including face and photo results.
     */
    public String ocrIdNo = "";
    public String ocrName = "";
    public String gender = "";
    public String nation = "";
    public String birthday = "";
    public String registerAddress = "";
    public String registerOrg = "";
    public String validity = "";

    // 人脸识别请求码
    public final int REQUEST_CODE_FACE_DETECT = 2;
    /**
     * Set from the script's facePhoto option and passed on as the livenessPhoto extra.
     */
    public int facePhoto = 1;
    /**
     * JSON text of the script's actions array, passed to the liveness activity as actionArray.
     */
    public String actionString = "";

    // 拍照请求码
    public final int REQUEST_CODE_TAKE_PICTURE = 3;
    /**
     * Written by createImageFile before the camera opens and read when it returns, since the
     * camera writes to this file instead of returning data.
     */
    public String mCurrentPhotoPath = "";

    public Activity mActivity;
    /**
     * Replaced by each new request, so a reply to an earlier request goes to the newest callback.
     */
    public JSCallback callback;

    /**
     * Assigned on the IO thread before onNext, so the main-thread subscriber reads the path of the
     * image it was handed.
     */
    public String scalePath;

    public LWXCameraModule() {

    }

    /**
     * 动态权限校验
     *
     * @param requestCode 请求码
     */
    private void checkPermission(int requestCode) {
        List<String> permissionList = new ArrayList<>();

        // Runtime permissions exist only from Android M; below that the list stays empty and the
        // activity starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.CAMERA);
            }

            if (ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

        // All three requests need the same two permissions, so the switch only chooses which
        // activity to start.
        if (permissionList.isEmpty()) {
            switch (requestCode) {
                case PERMISSION_REQUEST_OCR:
                    startOCR();
                    break;
                case PERMISSION_REQUEST_FACE_DETECT:
                    startFaceDetect();
                    break;
                case PERMISSION_REQUEST_TAKE_PICTURE:
                    startTakePicture();
                    break;
                default:
                    break;
            }
        } else {
            String permissions[] = new String[permissionList.size()];
            permissions = permissionList.toArray(permissions);
            // The answer comes back through onRequestPermissionsResult with this same requestCode.
            ActivityCompat.requestPermissions(mActivity, permissions, requestCode);
        }
    }

    /**
     * 创建拍照用的临时图片文件
     *
     * @throws IOException
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile inserts random characters between prefix and suffix, so repeated captures
        // get distinct names ending in .jpg.
        File image = File.createTempFile(imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
        );

        // 记录路径，拍照返回后用于压缩
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }


    /**
     * 删除临时文件
     *
     * @param dirPath 文件夹路径
     */
    private void deleteFile(String dirPath) {
        String tempFilePath = Environment.getExternalStorageDirectory().getPath() + dirPath;
        String[] ls = new File(tempFilePath).list();

        // list() returns null when the path is not a directory, so missing or empty folders are
        // left alone.
        if (ls != null && ls.length != 0)
            AppUtils.deleteFileByPath(tempFilePath);
    }

    /**
     * 按比例压缩
     *
     * @param v1 缩放后的尺寸
     * @param v2 缩放前的尺寸
     */
    private float divide(int v1, int v2) {
        BigDecimal b1 = BigDecimal.valueOf(v1);
        BigDecimal b2 = BigDecimal.valueOf(v2);
        // The quotient is rounded half-up to two decimals: 800 / 3264 = 0.2451 becomes 0.25; a
        // zero v2 throws ArithmeticException.
        return b1.divide(b2, 2, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * 根据扫描状态做出js回调
     */
    private void invokeCallback(String path, int width, int height, String state) {
        // Without a stored callback the result is dropped.
        if (callback == null) return;

        Map<String, Object> map = new HashMap<>();

        if (state.equals("fail")) {
            map.put("state", state);
            callback.invoke(map);
            return;
        }

        map.put("state", state);
        map.put("path", path);
        map.put("width", width);
        map.put("height", height);
        map.put("", ocrIdNo);       // 身份证号码
        map.put("", ocrName);          // 名字
        map.put("gender", gender);           // 性别
        map.put("nation", nation);           // 民族
        map.put("birthday", birthday);   // 出生日
        map.put("registerAddress", registerAddress);   // 登记地址
        map.put("registerOrg", registerOrg);   // 签发机关
        map.put("validity", validity);   // 失效期限
        callback.invoke(map);
    }

    /**
     * Only the camera and storage permissions have messages; any other denied permission shows
     * nothing.
     */
    private void permissionToast(String permission) {
        if (permission.equals(Manifest.permission.CAMERA)) {
            ToastUtil.show("请在设置中开启示例应用的相机访问权限");
        } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ToastUtil.show("拍照后需要储存照片，请在设置中开启示例应用的储存权限");
        }
    }

    @SuppressLint("CheckResult")
    private void scaleAndSaveImage(final String path, final int width, final int height) {
        // Decoding and writing run on an IO thread, and the reply is delivered on the main thread.
        Observable.create((ObservableOnSubscribe<Bitmap>) emitter -> {
            /** 获取原图的尺寸 */
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Decoding only the bounds fills outWidth and outHeight without allocating pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);

            // 获取原图的尺寸
            int w = opts.outWidth;
            int h = opts.outHeight;

            // 保持宽高比压缩
            float sx = divide(width, w);
            float sy = divide(height, h);
            // The smaller ratio fits the image inside the width-by-height box and keeps its
            // aspect. For example, 3264 x 2448 into 800 x 600 gives sx 0.25 and sy 600 / 2448 =
            // 0.245, rounded to 0.25, so the result is 816 x 612; rounding to two decimals can
            // slightly exceed the box.
            float scale = (sx < sy ? sx : sy);

            int nw = Math.round(w * scale);
            int nh = Math.round(h * scale);
            try {
                // 缩放后保存的文件路径
                String abspath = path.substring(0, path.length() - 4);
                scalePath = String.format("%s.scale.jpg", abspath);

                File imgFile = StringUtils2.isEmpty(scalePath) ? null : AppUtils.ensureFileExists(new File(scalePath));
                FileOutputStream fOut = new FileOutputStream(imgFile);

                // 经过压缩的原图
                opts.inJustDecodeBounds = false;
                // Sampling by 2 halves each side while decoding, so 3264 x 2448 becomes 1632 x
                // 1224 before createScaledBitmap sets the final 816 x 612.
                opts.inSampleSize = 2;
                opts.inPurgeable = true;
                Bitmap temp = BitmapFactory.decodeFile(path, opts);

                // 按比例缩放原图
                Bitmap target = Bitmap.createScaledBitmap(temp, nw, nh, true);
                target.compress(Bitmap.CompressFormat.JPEG, 60, fOut);
                // temp is freed once the scaled copy exists; target stays alive for the
                // subscriber, which recycles it after reading its size.
                temp.recycle();

                // 写完后 flush -> close
                fOut.flush();
                fOut.close();
                // Reached only when writing succeeds; after any caught exception nothing is
                // emitted and the script callback is never invoked.
                emitter.onNext(target);
            } catch (FileNotFoundException e) {
                Log.e("file not found", path + " file not found");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    invokeCallback(scalePath, bitmap.getWidth(), bitmap.getHeight(), "success");
                    bitmap.recycle();
                });
    }

    private void startFaceDetect() {
        Intent it = new Intent(mActivity, LKLLivessActivity.class);
        it.putExtra("com.sensetime.liveness.motionSequence", "BLINK MOUTH NOD YAW");
        it.putExtra("soundNotice", true);
        it.putExtra("actionArray", actionString);
        it.putExtra("livenessPhoto", facePhoto);
        mActivity.startActivityForResult(it, REQUEST_CODE_FACE_DETECT);
    }

    private void startOCR() {
        Intent intent = new Intent(mActivity, CameraActivity.class);
        intent.putExtra("", PreferencesUtils.getInt(mActivity, "", 2));
        intent.putExtra("devcode", DEVCODE);
        // flag tells the OCR activity which card side to read, following ocrFlag.
        intent.putExtra("flag", ocrFlag);
        intent.putExtra("wxModule", true);
        mActivity.startActivityForResult(intent, REQUEST_CODE_OCR);
    }

    private void startTakePicture() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // If no camera app exists, or the temp file cannot be created, nothing starts and no
        // callback is made.
        if (takePictureIntent.resolveActivity(mActivity.getPackageManager()) != null) {
            File photoFile = null;

            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            if (photoFile != null) {
                Uri photoURI = FenvetixFileProvider.getUriForFile(mActivity, photoFile, takePictureIntent);
                // The camera writes the full image to the file behind this Uri, so
                // onActivityResult reads mCurrentPhotoPath rather than the returned Intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                mActivity.startActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_PICTURE);
            }
        }
    }

    @SuppressLint("CheckResult")
    @JSMethod
    public void clear() {
        // Empties the /wtimage and /Liveness folders under external storage on an IO thread;
        // nothing is reported back.
        mActivity = (Activity) mWXSDKInstance.getContext();
        Observable.create((ObservableOnSubscribe<Void>) emitter -> {
            deleteFile("/wtimage");
            deleteFile("/Liveness");
        }).subscribeOn(Schedulers.io())
                .subscribe(aVoid -> {

                });
    }

    @JSMethod
    public void faceDetect(HashMap<String, Object> options, JSCallback callback) {
        JSONArray actions = (JSONArray) options.get("actions");

        // An empty actions array returns without calling back.
        if (actions.size() == 0) {
            return;
        }

        mActivity = (Activity) mWXSDKInstance.getContext();
        // facePhoto must arrive as an Integer, which the cast unboxes.
        facePhoto = (int) options.get("facePhoto");
        actionString = actions.toString();
        this.callback = callback;
        checkPermission(PERMISSION_REQUEST_FACE_DETECT);
    }

    @JSMethod
    public void ocr(HashMap<String, String> options, JSCallback callback) {
        String type = options.get("type");

        if (StringUtils2.isEmpty(type)) {
            return;
        }

        mActivity = (Activity) mWXSDKInstance.getContext();

        // Only front and back are accepted; any other type returns without calling back.
        if ("front".equals(type)) {
            ocrFlag = 1;
        } else if ("back".equals(type)) {
            ocrFlag = 2;
        } else {
            return;
        }

        this.callback = callback;
        checkPermission(PERMISSION_REQUEST_OCR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled activity returns without any reply to the script.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_OCR:
                // OCR 页面返回 1 时改为普通拍照
                if (resultCode == 1) {
                    Map<String, String> map = new HashMap<>();
                    map.put("label", "IDRecogAlternative");
                    map.put("desc", "使用替代方案，拍照");
                    Analytics.trackEvent("IDCardRecog", map);
                    startTakePicture();
                    return;
                }

                if (data == null) {
                    return;
                }

                String retData = data.getStringExtra("retdata");
                boolean empty = TextUtils.isEmpty(retData);
                // An empty retdata string is the only case that reports fail to the script.
                if (empty || retData.length() <= 0) {
                    invokeCallback("", 0, 0, "fail");
                    return;
                }

                Gson parser = new Gson();
                Map<String, String> map;
                try {
                    // Gson reads the JSON object into a HashMap; malformed text yields null and
                    // the method ends without a reply.
                    map = parser.fromJson(retData, HashMap.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    map = null;
                }

                if (map == null) {
                    return;
                }

                String ocrPath = map.get("path");
                ocrIdNo = map.get("IDCardNum");         // 身份证号码
                ocrName = map.get("IDCardName");        // 姓名
                gender = map.get("");               // 性别
                nation = map.get("IDCardNation");       // 民族
                birthday = map.get("IDCardBirth");      // 生日
                registerAddress = map.get("IDCardAdress"); // 登记地址
                registerOrg = map.get("IDCardOrgan");   // 签发机关
                validity = map.get("IDCardValidDate");   // 有效期限
                // The scaled image is produced asynchronously, so the analytics event below is
                // tracked before the script is answered.
                scaleAndSaveImage(ocrPath, 800, 600);

                // 发送ocr扫描成功事件
                String label = "";
                String desc = "身份证正面识别成功";

                if (ocrFlag == 1) {
                    label = "IDRecogFrontOK";
                } else if (ocrFlag == 2) {
                    label = "IDRecogBackOK";
                } else {
                    desc = "";
                }

                map = new HashMap<>();
                map.put("label", label);
                map.put("desc", desc);
                Analytics.trackEvent("IDCardRecog", map);
                break;
            case REQUEST_CODE_FACE_DETECT:
                if (data == null) {
                    return;
                }

                // The liveness activity returns JSON whose filepath names the captured face image.
                String livingData = data.getStringExtra("live_data");
                JSONObject jsonData;

                try {
                    jsonData = new JSONObject(livingData);
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonData = null;
                }

                if (jsonData == null) {
                    return;
                }

                // Faces use a portrait 600 x 800 box, while the other captures use a landscape 800
                // x 600 box.
                scaleAndSaveImage(jsonData.optString("filepath"), 600, 800);
                break;
            case REQUEST_CODE_TAKE_PICTURE:
                // The full photo written through EXTRA_OUTPUT is at the path recorded by
                // createImageFile.
                scaleAndSaveImage(mCurrentPhotoPath, 800, 600);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean isAllGranted = true;

        // 判断是否所有的权限都已经授予了
        for (int i = 0; i < permissions.length; i++) {
            // The loop stops at the first denial, so only one toast appears even when both
            // permissions are refused.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                permissionToast(permissions[i]);
                break;
            }
        }

        if (!isAllGranted) {
            return;
        }

        // Granted requests resume at the same start method that checkPermission would have called.
        switch (requestCode) {
            case PERMISSION_REQUEST_OCR:
                startOCR();
                break;
            case PERMISSION_REQUEST_FACE_DETECT:
                startFaceDetect();
                break;
            case PERMISSION_REQUEST_TAKE_PICTURE:
                startTakePicture();
                break;
            default:
                break;
        }
    }

    @JSMethod
    public void takePicture(JSCallback callback) {
        this.callback = callback;
        mActivity = (Activity) mWXSDKInstance.getContext();
        // Plain capture goes through the same permission check before the camera opens.
        checkPermission(PERMISSION_REQUEST_TAKE_PICTURE);
    }
}
