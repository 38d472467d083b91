/*
 * Static helpers for a billing app. They cover three in-memory key maps filled from the logged-in
 * user's session, file and stream I/O, zip extraction that keeps every entry inside its target
 * folder, and checks on downloaded bundle files by comparing RSA-decrypted digests with file MD5s.
 * They also build HTTP requests for the credit and bill endpoints, pack EMV card data into TLV
 * packages, and run the runtime-permission flow. The three maps are shared static state: each
 * getter refills all of them through loadCachedConfig when its own map is empty, and clearCaches
 * empties them so the next read reloads. Permission requests go from
 * requestPermissionsWithDialogAndCallbacks to requestPermissionsCompat; the caller then passes the
 * platform result to dispatchPermissionResult, which reaches annotated methods through
 * invokePermissionCallback. Bundle checks go from checkDirectorySignature to verifyFileDigests.
 */
package app.bill.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import app.account.AccountUtils;
import app.analytics.Analytics;
import app.bill.model.PayParams;
import com.fenvetix.library.util.ToastUtil;
import app.bundle.upgrade2.BundleFileUtils;
import app.bundle.upgrade2.BundlePaths;
import app.bundle.upgrade2.Md5Util;
import app.bundle.upgrade2.RsaDecryptor;
import app.bundle.upgrade2.UpgradeConfigStore;
import app.config2.AppManager;
import app.http.RequestParams;
import f.k.m.liveness.detect.LivenessDetectorManager;
import app.log.LogHub;
import app.net.MtsRequestCallback;
import app.http.HttpClient;
import base.app.infra.text.StringHelper;
import app.ui.dialog.AlertDialogFragment;
import app.ui.dialog.ProgressDialogFragment;
import app.ui.permission.AppSettingsClickListener;
import app.ui.permission.DialogCancelListener;
import app.ui.permission.PermissionCallbacks;
import app.ui.permission.PermissionDeniedCancelListener;
import app.ui.permission.PermissionDeniedClickListener;
import app.ui.permission.PermissionRequestClickListener;
import app.ui.permission.RequestCode;
import app.user.UserInfo;
import app.util2.StringUtils2;
import app.util2.codec.Base64Utils;

import com.newland.me11.mtype.module.common.emv.EmvTransInfo;
import com.newland.me11.mtype.tlv.TLVPackage;
import com.newland.me11.mtype.util.ISOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
    /**
     * Work key per terminal id, filled by loadCachedConfig and read through getCachedValue; null
     * until the first put.
     */
    public static Map<String, String> valueCache;

    /**
     * PIN key per terminal id, filled by loadCachedConfig and read through getSettingValue; null
     * until the first put.
     */
    public static Map<String, String> settingCache;

    /**
     * MAC key per terminal id, filled by loadCachedConfig; no getter in this class reads it.
     */
    public static Map<String, String> parameterCache;

    /**
     * Weighted brightness test. The squared channels are scaled by weights that add up to 1.0, and
     * the root of the sum is compared with 130. White gives sqrt(255²·1.0) = 255, so true. Pure
     * red gives sqrt(65025·0.241) ≈ 125, so false. Pure green gives sqrt(65025·0.691) ≈ 212, so
     * true.
     */
    public static boolean isLightColor(int color) {
        return Math.sqrt(Color.red(color) * Color.red(color) * 0.241
                + Color.green(color) * Color.green(color) * 0.691
                + Color.blue(color) * Color.blue(color) * 0.068) > 130;
    }

    /**
     * Rounds to the nearest pixel, while dpToPx truncates. At density 1.5, 3dp is 4.5px: this
     * returns 5 and dpToPx returns 4.
     */
    public static int dpToPxRounded(Context context, float f) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, context.getResources().getDisplayMetrics()));
    }

    /**
     * Builds the request but does not send it. The caller must attach a callback and execute it,
     * as checkPayUrl does for its own request.
     */
    public static HttpClient checkPasswordRequest(String password) {
        RequestParams params = StringHelper.createParams((Map) null, "Password", password);
        return HttpClient.create("setting/checkPwdInvalid.do").setParams(params);
    }

    /**
     * A read-only mount counts as available too, so true does not promise that writes will
     * succeed. Every other state returns false.
     */
    public static boolean isExternalStorageAvailable() {
        String storageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            return true;
        }
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState)) {
            return true;
        }
        return false;
    }

    public static HttpClient emailStateRequest(String appEmailKey) {
        RequestParams params = StringHelper.createParams((Map) null, "AppEmailKey", appEmailKey);
        return HttpClient.create("credit/emailStateQry.do").setParams(params);
    }

    /**
     * When the work-key map is missing or empty, all three maps are reloaded from the session
     * first. The result is null when the key has no entry, and "" only when the map is still null
     * after the reload, which happens when the session's terminal id or work key was empty.
     */
    public static String getCachedValue(String key) {
        if (valueCache == null || valueCache.size() == 0) {
            loadCachedConfig();
        }
        return valueCache == null ? "" : valueCache.get(key);
    }

    /**
     * Resolves the path under the bundle root folder. A file that already exists is returned
     * untouched. Otherwise the parent folders and an empty file are created. Null comes back if
     * mkdirs fails, if createNewFile returns false, or if it throws, because the IOException is
     * swallowed.
     */
    public static File getOrCreateAppFile(String relativePath) {
        File file = new File(BundlePaths.getInstance().rootDir.concat(File.separator).concat(relativePath));
        if (file.exists()) {
            return file;
        }
        boolean mkdirs = true;
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            mkdirs = parentFile.mkdirs();
        }
        boolean created = false;
        try {
            created = file.createNewFile();
        } catch (IOException e) {
            e.getMessage();
        }
        if (mkdirs && created) {
            return file;
        }
        return null;
    }

    /**
     * Reads the whole file into memory in 1 KB chunks, so it suits only files small enough to hold
     * in one array. Closing the FileInputStream in the outer finally also releases the buffered
     * wrapper around it. An empty file gives an empty array.
     */
    public static byte[] readFileBytes(File file) throws IOException {
        InputStream fis = new FileInputStream(file);
        try {
            InputStream inputStream = !(fis instanceof BufferedInputStream) ? new BufferedInputStream(fis) : fis;
            ByteArrayOutputStream byteArrayOutputStream = null;
            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] data = new byte[1024];
                while (true) {
                    int readCount = inputStream.read(data);
                    if (readCount == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(data, 0, readCount);
                }
                return byteArrayOutputStream.toByteArray();
            } finally {
                closeQuietly(byteArrayOutputStream);
            }
        } finally {
            closeQuietly(fis);
        }
    }

    /**
     * Works the same way as getCachedValue, but on the PIN-key map. An empty map again reloads all
     * three maps.
     */
    public static String getSettingValue(String key) {
        if (settingCache == null || settingCache.size() == 0) {
            loadCachedConfig();
        }
        return settingCache == null ? "" : settingCache.get(key);
    }

    /**
     * The key FenvetixNative.decryptToken takes for the payment-code tokens (QRDESDecrypt): a DES
     * key made from the user's key seed, as 16 hex digits. Guessed value: nothing in the tree says
     * how the seed becomes the key; here it is the first 8 bytes of the seed's MD5.
     */
    public static String toDecryptKey(String keySeed) {
        // A null seed is hashed as if it were an empty seed. The substring keeps the first 16
        // characters of the hex digest returned by the hash helper.
        return app.util.security.HashUtils.md5(keySeed == null ? "" : keySeed).substring(0, 16);
    }

    /**
     * Sends the config key as the only parameter. The returned client still needs a callback and
     * an execute call.
     */
    public static HttpClient queryConfigRequest(String configKey) {
        RequestParams params = StringHelper.createParams((Map) null, "ConfigKey", configKey);
        return HttpClient.create("queryConfigParameter.do").setParams(params);
    }

    /**
     * The literal text null also counts as empty once trimmed, so " null " gives true. The test is
     * case-sensitive, so "NULL" gives false, and so does any text with visible characters.
     */
    public static boolean isNullOrEmptyString(String value) {
        if (value == null) {
            return true;
        }
        if (value.trim().equals("")) {
            return true;
        }
        if (value.trim().equals("null")) {
            return true;
        }
        return false;
    }

    /**
     * Expects Base64 text of a PKCS#8 DER RSA private key. A missing algorithm, a bad key spec and
     * null input (through the NullPointerException from getBytes) are each rethrown as a plain
     * Exception whose Chinese message means no such algorithm, invalid private key and empty
     * private key data. Other runtime errors from the decoder are not caught.
     */
    public static PrivateKey parsePrivateKey(String base64Key) throws Exception {
        PrivateKey generatePrivate;
        try {
            generatePrivate = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64Utils.decode(base64Key.getBytes(), 2)));
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("私钥非法");
        } catch (NullPointerException e) {
            throw new Exception("私钥数据为空");
        }
        return generatePrivate;
    }

    /**
     * The public-key counterpart of parsePrivateKey. It expects Base64 of an X.509
     * SubjectPublicKeyInfo encoding and maps the same three failures to Chinese messages that name
     * the public key.
     */
    public static PublicKey parsePublicKey(String base64Key) throws Exception {
        PublicKey generatePublic;
        try {
            generatePublic = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64Utils.decode(base64Key.getBytes(), 2)));
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法");
        } catch (NullPointerException e) {
            throw new Exception("公钥数据为空");
        }
        return generatePublic;
    }

    /**
     * The mobile number goes through AccountUtils.encryptLoginData before it is put in the params,
     * unlike the other request builders here, which send their values as given.
     */
    public static HttpClient userQuestionRequest(String mobile) {
        RequestParams params = new RequestParams((Map) null);
        params.putString("Mobile", AccountUtils.encryptLoginData(mobile));
        return HttpClient.create("common/userQuestionQry.do").setParams(params);
    }

    /**
     * The flag is always sent as "0"; the caller cannot choose it.
     */
    public static HttpClient billEmailFlagRequest() {
        RequestParams params = StringHelper.createParams((Map) null, "BillEmailFlag", "0");
        return HttpClient.create("credit/queryCreditEmail.do").setParams(params);
    }

    /**
     * Deletes depth-first: children go before their directory, because File.delete fails on a
     * non-empty folder. The children's results are ignored, so a child that stays makes the final
     * delete return false. If listFiles returns null, the children step is skipped and only the
     * folder itself is tried.
     */
    public static boolean deleteFileRecursive(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (!file.isDirectory()) {
            return file.delete();
        }
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteFileRecursive(child);
            }
        }
        return file.delete();
    }

    public static boolean checkBundleSignature(File file) {
        if (UpgradeConfigStore.getInstance().getListener() == null || StringUtils2.isEmpty(UpgradeConfigStore.getInstance().getListener().publicKey)) {
            return true;
        }
        String signDir;
        String errDetail;
        boolean verified = false;
        String parent = file.getParent();
        if (parent == null) {
            signDir = "";
        } else {
            // If the file has no parent, signDir stays empty and the .sign name is resolved
            // against the working directory.
            signDir = StringHelper.newStringBuilder(parent).append(File.separator).toString();
        }
        String signFileName = StringHelper.concat(file.getName(), ".sign");
        File signFile = new File(StringHelper.concat(signDir, signFileName));
        String errException = "";
        try {
            BundleFileUtils.ensureFileExists(signFile);
            String readFileText = BundleFileUtils.readFileText(signFile);
            String convertString = BundleFileUtils.convertString(new RsaDecryptor(UpgradeConfigStore.getInstance().getListener().publicKey).decrypt(BundleFileUtils.convertString(readFileText)));
            if (BundleFileUtils.fileExists(file)) {
                if (TextUtils.equals(Md5Util.fileMd5(file), convertString)) {
                    verified = true;
                    errDetail = "";
                } else {
                    errDetail = file + " md5 check failed with signFile";
                }
            } else {
                errDetail = file + " not exist";
            }
        } catch (Exception e) {
            e.printStackTrace();
            errDetail = file + "-RSAEncrypt failed";
            errException = StringHelper.exceptionDetail(e, new StringBuilder().append(file).append(" "));
        }
        // A BundleUpgradeErr analytics event is sent only on failure. errException is filled only
        // when an exception was caught; for an MD5 mismatch or a missing file it stays empty.
        if (!verified) {
            Map hashMap = new HashMap();
            hashMap.put("label", "bundeCheckSignatureErr");
            hashMap.put("desc", "bundle文件签名校验失败");
            hashMap.put("error", "bundleCheckSignFailed");
            hashMap.put("errDetail", errDetail);
            hashMap.put("errException", errException);
            hashMap.put("errAppVersion", StringHelper.concatAll("bundleCheckSignFailed", "-M",
                    ToastUtil.getVersionName(AppManager.getInstance().getContext()), "S", AccountUtils.getSubVersion()));
            hashMap.put("errOSVersion", "bundleCheckSignFailed-" + Build.VERSION.RELEASE);
            hashMap.put("errPhoneVersion", "bundleCheckSignFailed-" + android.os.Build.MODEL);
            Analytics.trackEvent("BundleUpgradeErr", hashMap);
        }
        return verified;
    }

    /**
     * Empty keys and empty values are dropped silently, so the map never holds an empty string.
     * The map is created on the first accepted put, and a repeated key overwrites the old value.
     */
    public static void putValueCache(String key, String value) {
        if (!StringUtils2.isEmpty(key) && !StringUtils2.isEmpty(value)) {
            if (valueCache == null) {
                valueCache = new HashMap();
            }
            valueCache.put(key, value);
        }
    }

    /**
     * Each entry is renamed to <parent>/<current millis> and then deleted, and a folder's children
     * are handled before the folder. The result only reports the final delete. If renameTo fails,
     * the new path does not exist, so false is returned and the original stays in place.
     */
    public static boolean deleteFileAfterRename(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteFileAfterRename(child);
                }
            }
        }
        String absolutePath = file.getParent() + File.separator + System.currentTimeMillis();
        File newPath = new File(absolutePath);
        file.renameTo(newPath);
        return newPath.delete();
    }

    /**
     * Two or more arrays are copied into one exact-size buffer; {1,2} and {3} give {1,2,3}. A
     * single array is returned as the same object, not a copy, so changing the result changes the
     * input. A null element throws NullPointerException in the length loop.
     */
    public static byte[] concatBytes(byte[][] x) {
        byte[] concatdBuf = (byte[]) null;
        int totalLen = 0;
        for (byte[] a : x) {
            totalLen += a.length;
        }
        if (x.length == 0) {
            concatdBuf = new byte[0];
        } else if (x.length == 1) {
            concatdBuf = x[0];
        } else {
            ByteBuffer byteBuf = ByteBuffer.allocate(totalLen);
            for (byte[] b : x) {
                byteBuf.put(b);
            }
            concatdBuf = byteBuf.array();
        }
        return concatdBuf;
    }

    /**
     * Same rules as putValueCache, on the PIN-key map.
     */
    public static void putSettingValue(String key, String value) {
        if (!StringUtils2.isEmpty(key) && !StringUtils2.isEmpty(value)) {
            if (settingCache == null) {
                settingCache = new HashMap();
            }
            settingCache.put(key, value);
        }
    }

    /**
     * Returns the argument when it already exists, even if it is a plain file and not a folder, or
     * when mkdirs succeeds. Returns null for null input or a failed mkdirs.
     */
    public static File ensureDirectoryExists(File dir) {
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        return dir;
    }

    /**
     * Creates missing parent folders first and then an empty file. A bare name with no parent gets
     * null from ensureDirectoryExists and so returns null without creating anything. An
     * IOException from createNewFile propagates.
     */
    public static File ensureFileExists(File file) throws IOException {
        if (file == null) {
            return null;
        }
        if (file.exists()) {
            return file;
        }
        if (ensureDirectoryExists(file.getParentFile()) == null || !file.createNewFile()) {
            return null;
        }
        return file;
    }

    /**
     * Adding 0.5 and then truncating rounds positive values half up. At density 2.0, 10.3dp is
     * 20.6, plus 0.5 is 21.1, which gives 21. Negative values round toward zero instead.
     */
    public static int dpToPxDensityRounded(Context context, float f) {
        return (int) ((f * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Empty or null paths return false without touching the file system; otherwise the path is
     * deleted recursively.
     */
    public static boolean deleteFileByPath(String path) {
        if (StringUtils2.isNotEmpty(path)) {
            return deleteFileRecursive(new File(path));
        }
        return false;
    }

    /**
     * Returns null for a null or zero-length file and for any read or deserialization error,
     * because every exception is swallowed. The cast to T is unchecked, so a type mismatch appears
     * only as a ClassCastException where the caller assigns the result.
     */
    public static <T> T readSerializedObject(File file) {
        FileInputStream fis = null;
        ObjectInputStream obs = null;
        Object obj = null;
        if (file == null) {
            return null;
        }
        if (file.length() == 0) {
            String str = file.getName() + " file length == 0.";
            return null;
        }
        try {
            fis = new FileInputStream(file.toString());
            obs = new ObjectInputStream(fis);
            obj = obs.readObject();
        } catch (Exception e) {
            e.getMessage();
        } finally {
            closeQuietly(obs);
            closeQuietly(fis);
        }
        return (T) obj;
    }

    /**
     * Adds the cacheRuleName parameter with the value ShoppingSheet next to the bill id.
     */
    public static HttpClient shoppingListRequest(String billId) {
        RequestParams createParams = StringHelper.createParamPairs((Map) null, "BillId", billId, "cacheRuleName", "ShoppingSheet");
        return HttpClient.create("credit/shoppingListQry.do").setParams(createParams);
    }

    /**
     * Measures every row with an unspecified MeasureSpec (measure(0,0)) and sums the heights, plus
     * count-1 dividers. Three rows of 40px with 2px dividers give 124px. The layout params are
     * replaced with LinearLayout params, so the list is expected to sit in a LinearLayout. With no
     * adapter nothing changes.
     */
    public static void fitListViewHeight(ListView listView) {
        ListAdapter listArrayAdapter = listView.getAdapter();
        if (listArrayAdapter == null) {
            return;
        }
        int count = listArrayAdapter.getCount();
        int totalHeight = 0;
        for (int i = 0; i < count; i++) {
            View listItem = listArrayAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        totalHeight += listView.getDividerHeight() * Math.max(0, count - 1);
        listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeight));
    }

    /**
     * Truncates the fraction, so at density 1.5, 3dp gives 4px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Does nothing when there is no adapter or when the items already fit in showCount. Only the
     * first row is measured, and its height stands for every row. With showCount 3, a 100px row
     * and a 2px divider, the height is 3·2 + 100/2 + 2·100 = 256px, with -1 (MATCH_PARENT) as the
     * width.
     */
    public static void setListViewHeightForCount(ListView listView, int showCount) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        if (listAdapter.getCount() <= showCount) {
            return;
        }
        View listItem = listAdapter.getView(0, null, listView);
        listItem.measure(0, 0);
        int listItemHeight = listItem.getMeasuredHeight();
        int dividerHeight = listView.getDividerHeight();
        // show half of the next item as a hint that the list scrolls
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,
                showCount * dividerHeight + (listItemHeight / 2 + (showCount - 1) * listItemHeight));
        listView.setLayoutParams(params);
    }

    /**
     * Unlike the other request builders, this one attaches the callback and sends the request at
     * once.
     */
    public static void checkPayUrl(String url, MtsRequestCallback callback) {
        RequestParams params = new RequestParams((Map) null);
        params.putString("Url", url);
        HttpClient.create("pay/checkUrl.do").setParams(params).setCallback(callback).execute();
    }

    /**
     * Null is ignored and checked exceptions from close are swallowed, but RuntimeExceptions are
     * rethrown so programming errors stay visible.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns false for a null array or a null or empty name. Unavailable storage throws
     * FileNotFoundException, and not enough free space throws IOException. Both messages are
     * Chinese: "SD card missing" and "SD card space insufficient".
     */
    public static boolean saveBytesToSdCard(byte[] bytes, String cardName) throws IOException {
        if (bytes == null || cardName == null || cardName.equals("")) {
            return false;
        }
        if (!isExternalStorageAvailable()) {
            throw new FileNotFoundException("SD卡不存在");
        }
        String sdCardPath = Environment.getExternalStorageDirectory().getPath();
        File file = new File(StringHelper.buildPath(new StringBuilder().append(sdCardPath), File.separator, cardName));
        FileOutputStream out = null;
        long fileSize = bytes.length;
        long sdCardSize = -1;
        // Free space is available blocks times block size: 2 blocks of 4096 bytes give 8192, so a
        // 10000-byte write throws. If StatFs fails, the size becomes 0, so any non-empty write
        // throws.
        if (isExternalStorageAvailable()) {
            try {
                StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                long blockSize = statFs.getBlockSize();
                sdCardSize = ((long) statFs.getAvailableBlocks()) * blockSize;
            } catch (Exception e) {
                e.printStackTrace();
                sdCardSize = 0;
            }
        }
        if (fileSize > sdCardSize) {
            throw new IOException("SD卡空间不足");
        }
        boolean written = false;
        // An empty array passes the space check but returns false without creating the file. A
        // non-empty array overwrites the file and creates missing parents first.
        if (bytes.length != 0) {
            written = true;
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if (!(parentFile == null || parentFile.exists())) {
                    parentFile.mkdirs();
                }
                file.createNewFile();
            }
            try {
                out = new FileOutputStream(file);
                out.write(bytes);
                out.flush();
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
        return written;
    }

    /**
     * Maps densityDpi to a bucket number: up to 160 gives 4, up to 240 gives 3, below 400 gives 2,
     * and 400 or more gives 1. For example, 320 gives 2 and 480 gives 1.
     */
    public static int getDensityBucket(Context context) {
        int densityDpi = context.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
        if (densityDpi <= 160) {
            return 4;
        }
        if (densityDpi <= 240) {
            return 3;
        }
        if (densityDpi < 400) {
            return 2;
        }
        return 1;
    }

    /**
     * Appends tags in a fixed order, skipping fields the transaction info has not set, and always
     * returns a package. Unlike buildEmvTlvFull, it never returns null, and it skips an empty
     * transaction date as well as a null one.
     */
    public static TLVPackage buildEmvTlvBasic(EmvTransInfo emvTransInfo) {
        TLVPackage newTlvPackage = ISOUtils.newTlvPackage();
        if (!TextUtils.isEmpty(String.valueOf(emvTransInfo.getCryptogramInformationData()))) {
            newTlvPackage.append(40743, String.valueOf(emvTransInfo.getCryptogramInformationData()));
        }
        if (emvTransInfo.getAppTransactionCounter() != null) {
            newTlvPackage.append(40758, emvTransInfo.getAppTransactionCounter());
        }
        if (emvTransInfo.getUnpredictableNumber() != null) {
            newTlvPackage.append(40759, emvTransInfo.getUnpredictableNumber());
        }
        if (emvTransInfo.getTerminalVerificationResults() != null) {
            newTlvPackage.append(149, emvTransInfo.getTerminalVerificationResults());
        }
        if (!TextUtils.isEmpty(emvTransInfo.getTransactionDate())) {
            newTlvPackage.append(154, emvTransInfo.getTransactionDate());
        }
        if (!TextUtils.isEmpty(String.valueOf(emvTransInfo.getTransactionType()))) {
            newTlvPackage.append(156, new byte[]{emvTransInfo.getTransactionType().byteValue()});
        }
        return newTlvPackage;
    }

    /**
     * Returns false for null arguments or any write error, including a NotSerializableException
     * when obj is not Serializable. An existing file is overwritten. The true result is returned
     * from inside the try, and the finally still closes both streams.
     */
    public static boolean writeObjectToFile(File file, Object obj) {
        if (file == null || obj == null) {
            return false;
        }
        FileOutputStream fos = null;
        ObjectOutputStream obs = null;
        boolean saveSucc = true;
        try {
            fos = new FileOutputStream(file.toString());
            obs = new ObjectOutputStream(fos);
            obs.writeObject(obj);
            return saveSucc;
        } catch (Exception e) {
            saveSucc = false;
            e.getMessage();
        } finally {
            closeQuietly(obs);
            closeQuietly(fos);
        }
        return saveSucc;
    }

    /**
     * Fills the three maps from the session, keyed by the user's terminal id: the MAC key goes to
     * parameterCache, the PIN key to settingCache and the work key to valueCache. An empty id or
     * value is skipped by the put methods, so that map stays empty and the getters reload again on
     * the next call.
     */
    public static void loadCachedConfig() {
        UserInfo userInfo = AppManager.getInstance().userSession.userInfo;
        putParameterValue(userInfo.terminalId, userInfo.macKey);
        putSettingValue(userInfo.terminalId, userInfo.pinKey);
        putValueCache(userInfo.terminalId, userInfo.workKey);
    }

    /**
     * Creates the progress fragment and stores the message. The text is pushed into the view only
     * if the view already exists. The fragment is not shown here; the caller has to show it.
     */
    public static ProgressDialogFragment bindAndSetText(FragmentManager activity, String message) {
        ProgressDialogFragment fragment = new ProgressDialogFragment(activity);
        fragment.message = message;
        if (!(fragment.messageView == null || fragment.isEmptyText(fragment.message))) {
            fragment.messageView.setText(fragment.message);
        }
        return fragment;
    }

    /**
     * Same arithmetic as dpToPxDensityRounded, with the parameters in the other order.
     */
    public static int dpToPxByDensity(float dp, Context context) {
        return (int) ((context.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    /**
     * Below API 23 permissions are granted at install time, so this returns true. Otherwise every
     * listed permission must report PERMISSION_GRANTED (0), and the first one that does not
     * returns false. An empty list gives true.
     */
    public static boolean hasPermissions(Context context, String... strArr) {
        int osVersion = Build.VERSION.SDK_INT;
        if (osVersion < 23) {
            Log.w("EasyPermissions", "hasPermissions: API version < M, returning true by default");
            return true;
        }
        for (String permission : strArr) {
            boolean isPermitted;
            if (ContextCompat.checkSelfPermission(context, permission) == 0) {
                isPermitted = true;
            } else {
                isPermitted = false;
            }
            if (!isPermitted) {
                return false;
            }
        }
        return true;
    }

    /**
     * Verification is skipped, and true returned, when no listener or public key is set; true also
     * comes back when the folder cannot be listed. Each entry whose name contains digest is a JSON
     * file whose digest field, stripped of line breaks and tabs, is RSA-decrypted. The result must
     * equal the MD5 of the entry's name with -digest removed, so manifest.json-digest vouches for
     * manifest.json. That manifest is then checked file by file through verifyFileDigests.
     */
    public static boolean checkDirectorySignature(String key) {
        if (UpgradeConfigStore.getInstance().getListener() == null || StringUtils2.isEmpty(UpgradeConfigStore.getInstance().getListener().publicKey)) {
            return true;
        }
        String dirPath = StringHelper.newStringBuilder(key).append(File.separator).toString();
        String[] files = new File(dirPath).list();
        if (files != null) {
            String str = "CheckSign: path==" + key;
            for (int i = 0; i < files.length; i++) {
                if (files[i].contains("digest")) {
                    StringHelper.newStringBuilder("CheckSign: =====").append(files[i]).append("=======").toString();
                    String digestFileName = files[i].replace("-digest", "");
                    String digestResult = files[i];
                    boolean check;
                    try {
                        String digestText = BundleFileUtils.readTextFile(dirPath + digestResult);
                        String digest = new JSONObject(digestText).getString("digest").replace("\n", "").replace("\t", "")
                                .replace("\r", "");
                        String decrypted = new RsaDecryptor(UpgradeConfigStore.getInstance().getListener().publicKey).decrypt(digest);
                        File digestFile = new File(dirPath + digestFileName);
                        if (BundleFileUtils.fileExists(digestFile)) {
                            if (TextUtils.equals(Md5Util.fileMd5(digestFile), decrypted)) {
                                check = verifyFileDigests(digestFile);
                            } else {
                                String mismatchMessage = "manifest file md5 is not equal,file name : " + digestFile.getName();
                                check = false;
                            }
                        } else {
                            check = false;
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        check = false;
                    }
                    // The first failing digest entry ends the scan with false; entries after it
                    // are not checked.
                    if (!check) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * i2/i is the target width-to-height ratio, compared with each size's width/height. With i=720
     * and i2=1280 the target is about 1.778, so both 1920x1080 and 1280x720 pass the 0.1
     * tolerance. 1920x1080 wins because its height is 200 away from 1280, against 560.
     */
    public static Camera.Size chooseBestPreviewSize(List<Camera.Size> list, int i, int i2) {
        double d = ((double) i2) / ((double) i);
        if (list == null) {
            return null;
        }
        Camera.Size size = null;
        double d2 = Double.MAX_VALUE;
        double d3 = Double.MAX_VALUE;
        for (Camera.Size size2 : list) {
            if (Math.abs((((double) size2.width) / ((double) size2.height)) - d) <= 0.1d && Math.abs(size2.height - i2) < d3) {
                size = size2;
                d3 = (double) Math.abs(size2.height - i2);
            }
        }
        // If no size matches the aspect, the second pass ignores the ratio and takes the height
        // nearest i2. Ties keep the earlier size because the comparison is strict, and an empty
        // list gives null.
        if (size != null) {
            return size;
        }
        for (Camera.Size size22 : list) {
            if (Math.abs(size22.height - i2) < d2) {
                size = size22;
                d2 = (double) Math.abs(size22.height - i2);
            }
        }
        return size;
    }

    /**
     * The result of ensureFileExists is ignored. If the parent could not be made, the
     * FileOutputStream constructor throws FileNotFoundException. An existing file is truncated and
     * overwritten.
     */
    public static void writeBytesToFile(File file, byte[] bytes) throws IOException {
        ensureFileExists(file);
        OutputStream os = new FileOutputStream(file);
        try {
            os.write(bytes);
        } finally {
            closeQuietly(os);
        }
    }

    /**
     * Mode 1 is Cipher.ENCRYPT_MODE. With PKCS#1 v1.5 padding, the input may be at most the key
     * size in bytes minus 11, so 245 bytes for a 2048-bit key. Larger input, a bad key or any
     * other failure is swallowed and gives null.
     */
    public static byte[] rsaEncrypt(byte[] bytes, PublicKey publicKey) {
        byte[] retValue = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(1, publicKey);
            retValue = cipher.doFinal(bytes);
        } catch (Exception e) {
        }
        return retValue;
    }

    /**
     * Each PayParams becomes an object with AppEmailKey, Email and LastDate, taken from first,
     * second and third. The whole array is sent as one string parameter named EmailList. If a put
     * throws JSONException, the error is logged and the partly filled object is still added, so
     * the list length always equals the input size.
     */
    public static HttpClient billsQueryRequest(ArrayList<PayParams> arrayList) {
        RequestParams p = new RequestParams((Map) null);
        JSONArray list = new JSONArray();
        for (int i = 0; i < arrayList.size(); i++) {
            PayParams param = arrayList.get(i);
            JSONObject json = new JSONObject();
            try {
                json.put("AppEmailKey", param.first);
                json.put("Email", param.second);
                json.put("LastDate", param.third);
            } catch (JSONException e) {
                LogHub.errorWithCause("", e, e.getMessage());
            }
            list.put(json);
        }
        p.putString("EmailList", list.toString());
        return HttpClient.create("credit/billsQry.do").setParams(p);
    }

    /**
     * Same rules as putValueCache, on the MAC-key map.
     */
    public static void putParameterValue(String key, String value) {
        if (!StringUtils2.isEmpty(key) && !StringUtils2.isEmpty(value)) {
            if (parameterCache == null) {
                parameterCache = new HashMap();
            }
            parameterCache.put(key, value);
        }
    }

    /**
     * Resolves an Activity, an AndroidX Fragment or a framework Fragment to its Activity. Any
     * other type gives null, and so does a fragment that is not attached.
     */
    @TargetApi(11)
    public static Activity toActivity(Object object) {
        if (object instanceof Activity) {
            return (Activity) object;
        }
        if (object instanceof Fragment) {
            return ((Fragment) object).getActivity();
        }
        if (object instanceof android.app.Fragment) {
            return ((android.app.Fragment) object).getActivity();
        }
        return null;
    }

    /**
     * Returns null when the script execution result is missing or empty, before any tag is added,
     * so callers must check for null. Unlike buildEmvTlvBasic, a non-null but empty transaction
     * date is still appended, and the script result always goes in last.
     */
    public static TLVPackage buildEmvTlvFull(EmvTransInfo emvTransInfo) {
        TLVPackage newTlvPackage = ISOUtils.newTlvPackage();
        if (emvTransInfo.getScriptExecuteRslt() == null || emvTransInfo.getScriptExecuteRslt().length == 0) {
            return null;
        }
        if (emvTransInfo.getAppCryptogram() != null) {
            newTlvPackage.append(40742, emvTransInfo.getAppCryptogram());
        }
        if (emvTransInfo.getIssuerApplicationData() != null) {
            newTlvPackage.append(40720, emvTransInfo.getIssuerApplicationData());
        }
        if (emvTransInfo.getUnpredictableNumber() != null) {
            newTlvPackage.append(40759, emvTransInfo.getUnpredictableNumber());
        }
        if (emvTransInfo.getAppTransactionCounter() != null) {
            newTlvPackage.append(40758, emvTransInfo.getAppTransactionCounter());
        }
        if (emvTransInfo.getTerminalVerificationResults() != null) {
            newTlvPackage.append(149, emvTransInfo.getTerminalVerificationResults());
        }
        if (emvTransInfo.getTransactionDate() != null) {
            newTlvPackage.append(154, emvTransInfo.getTransactionDate());
        }
        if (emvTransInfo.getApplicationInterchangeProfile() != null) {
            newTlvPackage.append(130, emvTransInfo.getApplicationInterchangeProfile());
        }
        if (emvTransInfo.getTerminalCountryCode() != null) {
            newTlvPackage.append(40730, emvTransInfo.getTerminalCountryCode());
        }
        if (emvTransInfo.getTerminal_capabilities() != null) {
            newTlvPackage.append(40755, emvTransInfo.getTerminal_capabilities());
        }
        if (emvTransInfo.getInterface_device_serial_number() != null) {
            newTlvPackage.append(40734, emvTransInfo.getInterface_device_serial_number().getBytes());
        }
        if (emvTransInfo.getScriptExecuteRslt() != null) {
            newTlvPackage.append(57137, emvTransInfo.getScriptExecuteRslt());
        }
        return newTlvPackage;
    }

    /**
     * Each short becomes two little-endian bytes, so the output is twice the input length. 0x1234
     * gives 0x34, 0x12, and -1 gives 0xFF, 0xFF, because the mask drops the bits added by sign
     * extension.
     */
    public static byte[] shortsToBytes(short[] x) {
        byte[] bs = new byte[(x.length * 2)];
        byte[] b = null;
        for (int i = 0; i < x.length; i++) {
            // little-endian: low byte first
            b = new byte[]{(byte) (x[i] & 255), (byte) ((x[i] & 65280) >> 8)};
            bs[(i * 2) + 0] = b[0];
            bs[(i * 2) + 1] = b[1];
        }
        return bs;
    }

    /**
     * Compresses the NV21 frame to a JPEG at quality 100, decodes it, rotates it by -90 degrees
     * and re-encodes it at quality 60. The output is height wide and width tall. Any failure, such
     * as a buffer that does not match the size or a failed decode, is printed and gives null.
     */
    public static byte[] convertNv21ToJpeg(byte[] nv21, int width, int height) {
        byte[] rawImage = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            new YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 100, baos);
            baos.flush();
            byte[] buffer = baos.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
            baos.close();
            android.graphics.Matrix m = new android.graphics.Matrix();
            m.postRotate(-90.0f);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, false);
            ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos2);
            baos2.flush();
            rawImage = baos2.toByteArray();
            baos2.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rawImage;
    }

    /**
     * A missing source file throws FileNotFoundException. An empty destination falls back to the
     * zip file's own folder. A destination that is a file, or that cannot be created, throws
     * RuntimeException. True is returned only after every entry has been extracted; errors during
     * extraction propagate.
     */
    public static boolean unzipFile(File file, String destPath) throws IOException {
        if (!file.exists()) {
            throw new FileNotFoundException(
                    StringHelper.newStringBuilder("File (").append(file.getName()).append(") that needs to be decompressed does not exist.").toString());
        }
        if (StringUtils2.isEmpty(destPath)) {
            String filePath = file.getParent();
            if (StringUtils2.isNotEmpty(filePath)) {
                destPath = filePath;
            }
        }
        File destDir = new File(destPath);
        if (destDir.isFile()) {
            throw new RuntimeException("Extract directory can not be a file.");
        } else if (ensureDirectoryExists(destDir) == null) {
            throw new RuntimeException(StringHelper.concatThree("Target path (", destPath, ") create a failed."));
        } else {
            ZipInputStream zis = null;
            try {
                zis = new ZipInputStream(new FileInputStream(file));
                extractZipEntries(destPath, zis);
                return true;
            } finally {
                if (zis != null) {
                    zis.closeEntry();
                    zis.close();
                }
            }
        }
    }

    /**
     * iconMode and buttonTexts are static fields of AlertDialogFragment, so they are shared with
     * every other instance, and a later call overwrites them. Index 0 is the left button, 1 the
     * right-top button and 2 the right button. Only the left and right buttons are made visible
     * and enabled here; the dialog is not shown.
     */
    public static AlertDialogFragment showTwoButtonDialog(FragmentManager fragmentManager, int iconMode, String title, String message,
                                                          String leftButton, String rightButton, String rightTopButton,
                                                          AlertDialogFragment.AlertConfig.AlertCallback callback) {
        AlertDialogFragment fragment = new AlertDialogFragment(fragmentManager);
        AlertDialogFragment.AlertConfig config = new AlertDialogFragment.AlertConfig(title, message);
        AlertDialogFragment.iconMode = iconMode;
        String[] buttonTexts = AlertDialogFragment.buttonTexts;
        buttonTexts[0] = leftButton;
        buttonTexts[1] = rightTopButton;
        buttonTexts[2] = rightButton;
        config.callback = callback;
        fragment.config = config;
        if (fragment.rootView != null) {
            fragment.refreshViews();
        }
        fragment.setButtonVisibility(AlertDialogFragment.AlertConfig.ButtonType.LEFT_BUTTON, View.VISIBLE);
        fragment.setButtonVisibility(AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON, View.VISIBLE);
        fragment.setButtonEnabled(AlertDialogFragment.AlertConfig.ButtonType.LEFT_BUTTON, true);
        fragment.setButtonEnabled(AlertDialogFragment.AlertConfig.ButtonType.RIGHT_BUTTON, true);
        return fragment;
    }

    /**
     * Uses the platform's OK and Cancel strings as the positive and negative labels of the
     * rationale dialog.
     */
    public static boolean requestPermissionsWithDialog(Activity activity, String permissionRationale, PermissionCallbacks listener, int requestCode, String... list) {
        return requestPermissionsWithDialogAndCallbacks(activity, permissionRationale, listener, activity.getString(android.R.string.ok), activity.getString(android.R.string.cancel), requestCode, list);
    }

    /**
     * The first decode reads only the bounds. The sample size is min(width/returnWidth,
     * height/returnWidth), and 0 is raised to 1. A 4000x3000 image with returnWidth 640 gets
     * min(6, 4) = 4, is decoded at about 1000x750, then scaled to 640x480 because 4000 > 640. The
     * result is a JPEG at quality 80. Null comes back for a missing file, or for any error such as
     * returnWidth 0 dividing by zero.
     */
    public static byte[] decodeScaledImage(String path, int returnWidth) {
        try {
            File file = new File(path);
            if (!file.isFile() || !file.exists()) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int oldW = options.outWidth;
            int oldH = options.outHeight;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            int scaleFactor = Math.min(oldW / returnWidth, oldH / returnWidth);
            String sizeInfo = "oldW=" + oldW + "-oldH" + oldH + "--returnWidth=" + returnWidth + "-scaleFactor=" + scaleFactor;
            if (scaleFactor == 0) {
                scaleFactor = 1;
            }
            options.inSampleSize = scaleFactor;
            options.inJustDecodeBounds = false;
            Bitmap finalBitmap = BitmapFactory.decodeFile(path, options);
            if (oldW > returnWidth) {
                float ratio = ((float) oldH) / ((float) oldW);
                // As a side effect, this writes the static size fields of LivenessDetectorManager.
                // After scaling, DEFAULT_WIDTH holds the bitmap's height and DEFAULT_HEIGHT its
                // width, and the branch below stores them the same way.
                LivenessDetectorManager.DEFAULT_WIDTH = (int) (((float) returnWidth) * ratio);
                String ratioInfo = "ratio: " + ratio + "-returnHeigh=" + LivenessDetectorManager.DEFAULT_WIDTH;
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(finalBitmap, returnWidth, LivenessDetectorManager.DEFAULT_WIDTH, false);
                LivenessDetectorManager.DEFAULT_WIDTH = scaledBitmap.getHeight();
                LivenessDetectorManager.DEFAULT_HEIGHT = scaledBitmap.getWidth();
                String scaledInfo = "scaledBitmap:w =" + scaledBitmap.getWidth() + "-h=" + scaledBitmap.getHeight();
                if (finalBitmap != scaledBitmap) {
                    finalBitmap.recycle();
                }
                finalBitmap = scaledBitmap;
            } else {
                LivenessDetectorManager.DEFAULT_WIDTH = finalBitmap.getHeight();
                LivenessDetectorManager.DEFAULT_HEIGHT = finalBitmap.getWidth();
            }
            String finalInfo = "finalBitmap:w =" + finalBitmap.getWidth() + "-h=" + finalBitmap.getHeight();
            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteOutputStream);
            byte[] stream = byteOutputStream.toByteArray();
            byteOutputStream.close();
            finalBitmap.recycle();
            return stream;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The canonical base folder is resolved before the separator is appended, for the containment
     * checks. An empty destination resolves to the working directory, and entry names are then
     * used as relative paths. Entries are read one after another; read returns -1 at the end of
     * the current entry, and getNextEntry moves to the next. An entry outside the base throws
     * IOException and stops the run, leaving entries already written on disk.
     */
    public static void extractZipEntries(String destPath, ZipInputStream zis) throws IOException {
        String baseDir = new File(StringUtils2.isNotEmpty(destPath) ? destPath : "").getCanonicalPath();
        if (StringUtils2.isNotEmpty(destPath)) {
            destPath = StringHelper.newStringBuilder(destPath).append(File.separator).toString();
        }
        while (true) {
            ZipEntry zxEntry = zis.getNextEntry();
            if (zxEntry == null) {
                return;
            }
            String name;
            File destFile;
            FileOutputStream fileOutputStream;
            if (zxEntry.isDirectory()) {
                name = StringHelper.concat(destPath, StringHelper.substring(zxEntry.getName(), -1, 0));
                if (!StringUtils2.isEmpty(name)) {
                    destFile = new File(name);
                    checkEntryInsideDir(baseDir, destFile, zxEntry.getName());
                    ensureDirectoryExists(destFile);
                }
            } else {
                // File entries get their parent folders created first and are then streamed out in
                // 5 KB chunks. An existing file is overwritten.
                destFile = new File(StringHelper.concat(destPath, zxEntry.getName()));
                checkEntryInsideDir(baseDir, destFile, zxEntry.getName());
                ensureFileExists(destFile);
                fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(destFile);
                    byte[] buf = new byte[5120];
                    while (true) {
                        int readLen = zis.read(buf);
                        if (readLen == -1) {
                            break;
                        }
                        fileOutputStream.write(buf, 0, readLen);
                    }
                    fileOutputStream.flush();
                } finally {
                    closeQuietly(fileOutputStream);
                }
            }
        }
    }

    /**
     * Compares canonical paths, so ../ segments and symbolic links are resolved before the check.
     * A trailing separator is added to the base so that a sibling like /data/out2 does not pass as
     * inside /data/out. A target equal to the base itself is allowed.
     */
    private static void checkEntryInsideDir(String baseDir, File target, String entryName) throws IOException {
        String targetPath = target.getCanonicalPath();
        String basePrefix = baseDir.endsWith(File.separator) ? baseDir : baseDir + File.separator;
        if (!targetPath.equals(baseDir) && !targetPath.startsWith(basePrefix)) {
            throw new IOException("Zip entry (" + entryName + ") is outside the target directory.");
        }
    }

    /**
     * Always writes UTF-8 and truncates any existing content. Missing parents are created first,
     * and a failure there shows up when the stream is opened.
     */
    public static void writeTextToFile(File file, CharSequence text) throws IOException {
        ensureFileExists(file);
        OutputStream stream = new FileOutputStream(file);
        try {
            String contents = text.toString();
            OutputStreamWriter writer = null;
            TextUtils.isEmpty("UTF-8");
            try {
                writer = new OutputStreamWriter(stream, "UTF-8");
                writer.write(contents);
                writer.flush();
            } finally {
                closeQuietly(writer);
            }
        } finally {
            closeQuietly(stream);
        }
    }

    /**
     * An empty or null charset means UTF-8. The result is trimmed, so leading and trailing
     * whitespace is lost. Closing the reader also closes the caller's stream.
     */
    public static String readTextStream(InputStream is, String charset) throws IOException {
        if (TextUtils.isEmpty(charset)) {
            charset = "UTF-8";
        }
        if (!(is instanceof BufferedInputStream)) {
            is = new BufferedInputStream(is);
        }
        Reader reader = new InputStreamReader(is, charset);
        try {
            StringBuilder s = new StringBuilder();
            char[] buf = new char[1024];
            while (true) {
                int i = reader.read(buf);
                if (i < 0) {
                    return s.toString().trim();
                }
                s.append(buf, 0, i);
            }
        } finally {
            closeQuietly(reader);
        }
    }

    /**
     * Empties the maps but keeps the objects. The next getter call finds an empty map and reloads
     * from the session.
     */
    public static void clearCaches() {
        if (valueCache != null && !valueCache.isEmpty()) {
            valueCache.clear();
        }
        if (settingCache != null && !settingCache.isEmpty()) {
            settingCache.clear();
        }
        if (parameterCache != null && !parameterCache.isEmpty()) {
            parameterCache.clear();
        }
    }

    public static HttpClient emailStateSettingRequest(String email, String billEmailFlag) {
        RequestParams params = StringHelper.createParamPairs((Map) null, "Email", email, "BillEmailFlag", billEmailFlag);
        return HttpClient.create("credit/emailStateSetting.do").setParams(params);
    }

    /**
     * Each byte becomes two uppercase hex digits, with a leading zero added where needed: {0x0A,
     * 0xFF} gives "0AFF". An empty array gives an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 255);
            if (hex.length() == 1) {
                hex = StringHelper.prepend("0", hex);
            }
            sb.append(hex);
        }
        return sb.toString().toUpperCase().trim();
    }

    /**
     * The destination is created before the source is opened, so a missing source throws
     * FileNotFoundException after an empty destination file already exists. An existing
     * destination is overwritten.
     */
    public static void copyFile(File oldFile, File newFile) throws IOException {
        BufferedOutputStream bos = null;
        ensureFileExists(newFile);
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(oldFile));
        try {
            bos = new BufferedOutputStream(new FileOutputStream(newFile));
            copyStream(bis, bos);
        } finally {
            closeQuietly(bos);
            closeQuietly(bis);
        }
    }

    /**
     * The manifest must hold a files array of path and digest pairs. Each path is resolved under
     * the bundle's www folder, not the manifest's own folder. After stripping line breaks and
     * tabs, each digest must equal the file's MD5 exactly, case included. The first mismatch
     * returns false, an empty array returns true, and JSON or read errors propagate.
     */
    public static boolean verifyFileDigests(File file) throws IOException, JSONException {
        JSONArray filesArray = new JSONObject(BundleFileUtils.readFileText(file)).getJSONArray("files");
        int n = filesArray.length();
        for (int i = 0; i < n; i++) {
            JSONObject fileItem = filesArray.getJSONObject(i);
            String relativePath = fileItem.getString("path");
            String digest = fileItem.getString("digest").replace("\n", "").replace("\t", "").replace("\r", "");
            File path = new File(StringHelper.buildPath(new StringBuilder().append(BundlePaths.getInstance().getWwwDir()), File.separator, relativePath));
            if (!digest.equals(Md5Util.fileMd5(path))) {
                String.format("check sign file %s failed,file md5 is %s,digest is: %s", new Object[]{path.getName(), Md5Util.fileMd5(path), digest});
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the height in pixels from the default display's metrics.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Copies in 1 KB chunks and flushes at the end, so data buffered by the wrapper reaches the
     * caller's stream. Neither stream is closed; that is left to the caller.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        InputStream bufferedInputStream = is instanceof BufferedInputStream ? is : new BufferedInputStream(is);
        OutputStream bufferedOutputStream = os instanceof BufferedOutputStream ? os : new BufferedOutputStream(os);
        byte[] data = new byte[1024];
        while (true) {
            int readCount = bufferedInputStream.read(data);
            if (readCount == -1) {
                bufferedOutputStream.flush();
                return;
            }
            bufferedOutputStream.write(data, 0, readCount);
        }
    }

    /**
     * The argument is sent under the parameter name BankId, as one string.
     */
    public static HttpClient queryBanksRequest(String banks) {
        RequestParams params = StringHelper.createParams((Map) null, "BankId", banks);
        return HttpClient.create("credit/banksQry.do").setParams(params);
    }

    /**
     * perms and perGrantResults must be parallel arrays of the same length; result 0 counts as
     * granted. PermissionCallbacks callers get a granted list and a denied list, each only when
     * non-empty. The annotated method runs only when every permission was granted. A null caller
     * is ignored.
     */
    public static void dispatchPermissionResult(int requestCode, String[] perms, int[] perGrantResults, Object caller) {
        if (caller != null) {
            ArrayList<String> granted = new ArrayList<>();
            ArrayList<String> denied = new ArrayList<>();
            for (int i = 0; i < perms.length; i++) {
                String perm = perms[i];
                if (perGrantResults[i] == 0) {
                    granted.add(perm);
                } else {
                    denied.add(perm);
                }
            }
            if (caller instanceof PermissionCallbacks) {
                PermissionCallbacks objects = (PermissionCallbacks) caller;
                if (!granted.isEmpty()) {
                    objects.onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    objects.onPermissionsDenied(requestCode, denied);
                }
            }
            if (!granted.isEmpty() && denied.isEmpty()) {
                invokePermissionCallback(caller, requestCode, granted);
            }
        }
    }

    /**
     * Stops at the first permission for which the platform says no rationale should be shown. That
     * is also the case for a permission never requested, so this is meaningful only after a
     * denial. The dialog uses title as the positive label and permissionName as the negative one,
     * and true is returned even when no Activity could be found to show it.
     */
    public static boolean showRationaleDialog(Object object, String rationale,
                                              CharSequence title, CharSequence permissionName, List<String> permissionRequestId) {
        for (String perm : permissionRequestId) {
            if (shouldShowRationale(object, perm)) {
                continue;
            }
            // permanently denied: offer a way to the app settings
            Activity activity = toActivity(object);
            if (activity != null) {
                AlertDialog.Builder btnParams = new AlertDialog.Builder(activity);
                btnParams.setMessage(rationale);
                btnParams.setPositiveButton(title, new AppSettingsClickListener(activity, object));
                btnParams.setNegativeButton(permissionName, null);
                Dialog dialog = btnParams.create();
                dialog.setOnCancelListener(new DialogCancelListener(null));
                dialog.show();
            }
            return true;
        }
        return false;
    }

    /**
     * Any caller that is not an Activity or one of the two Fragment types gets false.
     */
    @TargetApi(23)
    public static boolean shouldShowRationale(Object object, String perm) {
        if (object instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) object, perm);
        }
        if (object instanceof Fragment) {
            return ((Fragment) object).shouldShowRequestPermissionRationale(perm);
        }
        if (object instanceof android.app.Fragment) {
            return ((android.app.Fragment) object).shouldShowRequestPermissionRationale(perm);
        }
        return false;
    }

    /**
     * dialogId is used as the request code. The platform delivers the result to the caller's
     * onRequestPermissionsResult, which then needs to pass it to dispatchPermissionResult.
     */
    @TargetApi(23)
    public static void requestPermissionsCompat(Object object, String[] perms, int dialogId) {
        assertValidCaller(object);
        if (object instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) object, perms, dialogId);
        } else if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(perms, dialogId);
        } else if (object instanceof android.app.Fragment) {
            ((android.app.Fragment) object).requestPermissions(perms, dialogId);
        }
    }

    /**
     * Returns true only when every permission is already granted; otherwise it returns false and
     * the outcome comes later. A null listener falls back to the activity when it implements
     * PermissionCallbacks. The deny listeners receive callbacks even when it is null.
     */
    public static boolean requestPermissionsWithDialogAndCallbacks(Activity activity,
                                                                   String rationale, PermissionCallbacks listener, CharSequence title,
                                                                   CharSequence permissionName, int requestCode, String... list) {
        PermissionCallbacks callbacks = listener;
        if (listener == null) {
            if (activity instanceof PermissionCallbacks) {
                callbacks = (PermissionCallbacks) activity;
            } else {
                callbacks = null;
            }
        }
        assertValidCaller((Object) activity);
        Activity mActivity = toActivity((Object) activity);
        if (mActivity == null) {
            return false;
        }
        if (hasPermissions(mActivity, list)) {
            return true;
        }
        boolean somePermissionsPermanentlyDenied = false;
        // The loop stops at the first permission with a rationale. In that case a dialog is shown,
        // whose positive button starts the request and whose negative button or cancel reports the
        // denial. Otherwise the request goes straight to the platform.
        for (String permission : list) {
            somePermissionsPermanentlyDenied = shouldShowRationale(activity, permission);
            if (somePermissionsPermanentlyDenied) {
                break;
            }
        }
        if (somePermissionsPermanentlyDenied) {
            AlertDialog.Builder btnParams = new AlertDialog.Builder(mActivity);
            btnParams.setMessage(rationale);
            btnParams.setPositiveButton(title, new PermissionRequestClickListener(activity, list, requestCode));
            btnParams.setNegativeButton(permissionName, new PermissionDeniedClickListener(callbacks, requestCode, list));
            Dialog dialog = btnParams.create();
            dialog.setOnCancelListener(new PermissionDeniedCancelListener(callbacks, requestCode, list));
            dialog.show();
            return false;
        }
        requestPermissionsCompat(activity, list, requestCode);
        return false;
    }

    /**
     * Looks only at methods declared on the class itself, not inherited ones. For a generated
     * subclass it looks at the superclass instead. Every method whose RequestCode value matches is
     * invoked, with no arguments or with the permission list. Access errors and exceptions thrown
     * inside the method are logged, but a method with any other signature makes invoke throw
     * IllegalArgumentException, which propagates.
     */
    public static void invokePermissionCallback(Object caller, int requestCode, List<String> perms) {
        boolean annotationSupport = false;
        Class<?> clazz = caller.getClass();
        // AndroidAnnotations generates subclasses ending in "_"; the annotated methods live in the superclass
        if (caller.getClass().getSimpleName().endsWith("_")) {
            try {
                annotationSupport = Class.forName("org.androidannotations.api.view.HasViews").isInstance(caller);
            } catch (ClassNotFoundException e) {
                annotationSupport = false;
            }
        }
        for (Method method : (annotationSupport ? clazz.getSuperclass() : clazz).getDeclaredMethods()) {
            if (method.isAnnotationPresent(RequestCode.class) && method.getAnnotation(RequestCode.class).value() == requestCode) {
                try {
                    if (!method.isAccessible()) {
                        method.setAccessible(true);
                    }
                    if (method.getParameterTypes().length == 0) {
                        method.invoke(caller);
                    } else {
                        method.invoke(caller, perms);
                    }
                } catch (IllegalAccessException e) {
                    Log.e("EasyPermissions", "runDefaultMethod:IllegalAccessException", e);
                } catch (InvocationTargetException e) {
                    Log.e("EasyPermissions", "runDefaultMethod:InvocationTargetException", e);
                }
            }
        }
    }

    /**
     * An Activity or an AndroidX Fragment always passes. A framework Fragment passes only on API
     * 23 or higher, and gets its own message otherwise. Any other object throws
     * IllegalArgumentException.
     */
    public static void assertValidCaller(Object object) {
        boolean isSupportFragment = object instanceof Activity;
        boolean isSupportLibFragment = object instanceof Fragment;
        boolean isAppFragment = object instanceof android.app.Fragment;
        boolean isMinM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (!isSupportLibFragment && !isSupportFragment && (!isAppFragment || !isMinM)) {
            if (isAppFragment) {
                throw new IllegalArgumentException("Target SDK needs to be greater than 23 if caller is android.app.Fragment");
            }
            throw new IllegalArgumentException("Caller must be an Activity or a Fragment.");
        }
    }

    /**
     * Codes 2 to 5 map to NOD, MOUTH, SHAKE_HEAD and CHANGE_FACE. Every other value, including 1
     * and negatives, falls back to BLINK.
     */
    public static String getLivenessActionName(int type) {
        String actionName = "BLINK";
        switch (type) {
            case 2:
                actionName = "NOD";
                break;
            case 3:
                actionName = "MOUTH";
                break;
            case 4:
                actionName = "SHAKE_HEAD";
                break;
            case 5:
                actionName = "CHANGE_FACE";
                break;
            default:
                break;
        }
        return actionName;
    }

    /**
     * Clears the way for a fresh download to the file: its folder is made and an old copy is
     * deleted. False when either fails.
     */
    public static boolean prepareFile(File file) {
        // A file with no parent skips the folder step. If the path is a non-empty folder, delete
        // fails and the result is false.
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        return !file.exists() || file.delete();
    }

    /**
     * Same half-up rounding as dpToPxByDensity: at density 3.0, 1.2dp is 3.6, plus 0.5 is 4.1,
     * which gives 4.
     */
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The same tag steps as the buildEmvTlvBasic above, for the EmvTransInfo and TLVPackage types
     * of the second imported package. A change to one version normally has to be made in the other
     * too.
     */
    public static com.newland.mtype.tlv.TLVPackage buildEmvTlvBasic(com.newland.mtype.module.common.emv.EmvTransInfo emvTransInfo) {
        com.newland.mtype.tlv.TLVPackage newTlvPackage = com.newland.mtype.util.ISOUtils.newTlvPackage();
        if (!TextUtils.isEmpty(String.valueOf(emvTransInfo.getCryptogramInformationData()))) {
            newTlvPackage.append(40743, String.valueOf(emvTransInfo.getCryptogramInformationData()));
        }
        if (emvTransInfo.getAppTransactionCounter() != null) {
            newTlvPackage.append(40758, emvTransInfo.getAppTransactionCounter());
        }
        if (emvTransInfo.getUnpredictableNumber() != null) {
            newTlvPackage.append(40759, emvTransInfo.getUnpredictableNumber());
        }
        if (emvTransInfo.getTerminalVerificationResults() != null) {
            newTlvPackage.append(149, emvTransInfo.getTerminalVerificationResults());
        }
        if (!TextUtils.isEmpty(emvTransInfo.getTransactionDate())) {
            newTlvPackage.append(154, emvTransInfo.getTransactionDate());
        }
        if (!TextUtils.isEmpty(String.valueOf(emvTransInfo.getTransactionType()))) {
            newTlvPackage.append(156, new byte[]{emvTransInfo.getTransactionType().byteValue()});
        }
        return newTlvPackage;
    }

    /**
     * Mirrors the buildEmvTlvFull above for the second package's types, including returning null
     * when there is no script execution result.
     */
    public static com.newland.mtype.tlv.TLVPackage buildEmvTlvFull(com.newland.mtype.module.common.emv.EmvTransInfo emvTransInfo) {
        com.newland.mtype.tlv.TLVPackage newTlvPackage = com.newland.mtype.util.ISOUtils.newTlvPackage();
        if (emvTransInfo.getScriptExecuteRslt() == null || emvTransInfo.getScriptExecuteRslt().length == 0) {
            return null;
        }
        if (emvTransInfo.getAppCryptogram() != null) {
            newTlvPackage.append(40742, emvTransInfo.getAppCryptogram());
        }
        if (emvTransInfo.getIssuerApplicationData() != null) {
            newTlvPackage.append(40720, emvTransInfo.getIssuerApplicationData());
        }
        if (emvTransInfo.getUnpredictableNumber() != null) {
            newTlvPackage.append(40759, emvTransInfo.getUnpredictableNumber());
        }
        if (emvTransInfo.getAppTransactionCounter() != null) {
            newTlvPackage.append(40758, emvTransInfo.getAppTransactionCounter());
        }
        if (emvTransInfo.getTerminalVerificationResults() != null) {
            newTlvPackage.append(149, emvTransInfo.getTerminalVerificationResults());
        }
        if (emvTransInfo.getTransactionDate() != null) {
            newTlvPackage.append(154, emvTransInfo.getTransactionDate());
        }
        if (emvTransInfo.getApplicationInterchangeProfile() != null) {
            newTlvPackage.append(130, emvTransInfo.getApplicationInterchangeProfile());
        }
        if (emvTransInfo.getTerminalCountryCode() != null) {
            newTlvPackage.append(40730, emvTransInfo.getTerminalCountryCode());
        }
        if (emvTransInfo.getTerminal_capabilities() != null) {
            newTlvPackage.append(40755, emvTransInfo.getTerminal_capabilities());
        }
        if (emvTransInfo.getInterface_device_serial_number() != null) {
            newTlvPackage.append(40734, emvTransInfo.getInterface_device_serial_number().getBytes());
        }
        if (emvTransInfo.getScriptExecuteRslt() != null) {
            newTlvPackage.append(57137, emvTransInfo.getScriptExecuteRslt());
        }
        return newTlvPackage;
    }
}
