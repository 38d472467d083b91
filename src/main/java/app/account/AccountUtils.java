/*
 * Gathers static helpers around sign-in, sign-out and the signed-in user: builders that assemble
 * HttpClient requests (login, SMS codes, agreements, messages, avatars) without sending them,
 * password and login-data encryption, session teardown that routes back to the login screen, and
 * small utilities for streams, preferences, reflection, files, contacts and screen capture.
 * Session state lives in AppManager and PreferenceHelper. clearUserSession is the shared step that
 * goToLogin, logoutAndGoToLogin and logout run before starting the main action with the "tologin"
 * extra. subVersion and subVersionStale form a cache: updateSubVersion writes the preference and
 * raises the flag, and getSubVersion reloads on its next call. saveBillMailItem and loadBillMail
 * share one per-user cache key.
 */
package app.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout.LayoutParams;

import androidx.fragment.app.FragmentActivity;

import com.crashlytics.android.Crashlytics;
import com.fenvetix.android.R;
import com.fenvetix.android.activity.business.marketing.BusinessMessage;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.android.common.securitykeyboard.SecurityEditText;
import com.fenvetix.foundation.jni.FenvetixNative;
import com.fenvetix.koalaui.module.lockpattern.LockPatternView;

import app.analytics.error.ReflectionException;
import com.fenvetix.foundation.log.Logger;
import app.bill.util.AppUtils;
import app.bundle.upgrade2.BundlePaths;
import app.bundle.upgrade2.UpgradeConfigStore;
import app.cache.CacheDate;
import app.cache.CacheKey;
import app.cache.JsonCache;
import app.common.ActivityCloseListener;
import app.common.ActivityDismissListener;
import app.common.ActivityExitListener;
import app.common.ActivityFinishListener;
import app.common.ActivityLeaveListener;
import app.common.ActivityQuitListener;
import app.common.CancelClickListener;
import app.common.ItemClickListener;
import app.common.PreferenceHelper;
import app.common.SelectionCallback;
import f.k.b.f.keyboard.KeyboardEntry;
import f.k.b.f.keyboard.KeyboardManager;
import app.config2.AppContext;
import app.config2.AppManager;
import app.core.AppConfig;
import app.crypto.RsaCipher;
import app.http.RequestParams;
import app.log.LogHub;
import app.http.HttpClient;
import app.choose.ChooseItem;
import app.ui.Flags;
import app.user.UserStub;
import com.fenvetix.foundation.util.StringUtils;
import app.util2.StringUtils2;
import core.common.util.helper.CommonHelper;
import com.fenvetix.library.util.ToastUtil;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与登录、注册、user有关的工具方法
 */
public class AccountUtils {
    /**
     * Cached copy of the "bundle_subversion" preference, filled lazily by getSubVersion, which is
     * the only method in this class that assigns it.
     */
    public static String subVersion;
    /**
     * Raised by updateSubVersion after it writes a new preference value, so that the next
     * getSubVersion rereads it; getSubVersion lowers it again after the reload.
     */
    public static boolean subVersionStale;
    /**
     * Reads the stream to its end and decodes all collected bytes as UTF-8 in one step, so a
     * multi-byte character split across two reads still decodes correctly. bufferSize is both the
     * read chunk and the starting capacity, and it must be greater than zero: a zero-length buffer
     * makes read return 0 and the loop never ends. The stream is not closed here.
     */
    public static String readStreamToString(InputStream content, int bufferSize) throws IOException {
        byte[] bytes = new byte[bufferSize];
        byte buffer[] = new byte[bufferSize];
        int bytesReadTotal = 0;
        int bufferLength;
        while((bufferLength = content.read(buffer)) != -1) {
            if (bufferLength > 0) {
                if (bytes.length - bytesReadTotal >= bufferLength) { // If buffer is big enough
                    System.arraycopy(buffer, 0, bytes, bytesReadTotal, bufferLength);
                } else {
                    // When a chunk does not fit, capacity becomes twice the old capacity plus the
                    // chunk. Example with bufferSize 4: a first read of 4 fills the array exactly,
                    // and a second read of 3 finds 0 bytes free, so a (4 + 3) << 1 = 14 byte array
                    // receives the 4 old bytes and the 3 new ones.
                    byte[] newBytes = new byte[(bytes.length + bufferLength) << 1];
                    System.arraycopy(bytes, 0, newBytes, 0, bytesReadTotal);
                    System.arraycopy(buffer, 0, newBytes, bytesReadTotal, bufferLength);
                    bytes = newBytes;
                }
                bytesReadTotal += bufferLength;
            }
        }
        // An empty stream yields "" without building a trimmed copy.
        if(bytesReadTotal == 0) {
            return "";
        } else {
            byte shrinkBytes[];
            if(bytesReadTotal <= 0) {
                shrinkBytes = new byte[0];
            } else {
                // Copies exactly bytesReadTotal bytes, so the spare capacity left by doubling is
                // not decoded as trailing zero characters.
                shrinkBytes = new byte[bytesReadTotal];
                System.arraycopy(bytes, 0, shrinkBytes, 0, bytesReadTotal);
            }
            return new String(shrinkBytes, "UTF-8");
        }
    }

    /**
     * Returns true as soon as any network listed by getAllNetworkInfo is CONNECTED, not only the
     * active one. A missing service or a null array gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean flag = false;
        ConnectivityManager connectivitymanager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivitymanager != null) {
            NetworkInfo anetworkinfo[] = connectivitymanager.getAllNetworkInfo();
            if (anetworkinfo != null) {
                int i = 0;
                while (true) {
                    int j = anetworkinfo.length;
                    if (i >= j) {
                        break;
                    }
                    if (anetworkinfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        flag = true;
                        break;
                    }
                    i++;
                }
            }
        }
        return flag;
    }

    /**
     * 登陆、修改密码等地方进行加密密码，返回密值
     */
    public static String encryptPassword(String loginName, String password) {

        // The native encryptPwd combines two values AppUtils holds for loginName with the
        // password. A null result returns "" before any RSA work. Otherwise the result is
        // encrypted with the password public key, not the login key that encryptLoginData uses,
        // and the cipher text is upper-cased.
        String key = FenvetixNative.encryptPwd(
            AppUtils.getCachedValue(loginName),
            AppUtils.getSettingValue(loginName), password,
            Flags.DEFAULT_FLAG);
        if (key == null)
            return "";
        RsaCipher rsacipher = new RsaCipher(FenvetixNative.getPasswordPublicKey(Flags
                .DEFAULT_FLAG));

        // getBytes uses the platform default charset.
        return rsacipher.encrypt(key.getBytes()).toUpperCase();
    }

    /**
     * 保存账单邮箱信息地址到本地的缓存
     */
    public static void saveBillMailItem(String loginName, String newMail) {

        // Stores loginName → mail inside one JSON object cached per user, so each login name of
        // that user keeps its own address. Existing entries are kept and the same loginName is
        // overwritten. A cached value that is not a JSONObject is replaced by a fresh object.
        JsonCache jsonCache = new JsonCache(AppManager.getInstance().getContext());

        CacheKey billMailKey = CacheKey.of(
                "bill-mail",
                AppManager.getInstance().userSession.userInfo.userId);
        // The expiry lies 10 × 12 = 120 months ahead.
        CacheDate infinite = CacheDate.plusMonths(10 * 12);

        Object cached = jsonCache.getJson(billMailKey);
        JSONObject billMailJsonObject = cached instanceof JSONObject ?
                (JSONObject) cached : new JSONObject();
        try {
            billMailJsonObject.put(loginName, newMail);
            jsonCache.putJson(
                    billMailKey,
                    infinite,
                    billMailJsonObject);
        } catch (JSONException e) {
            LogHub.errorWithCause("", e, e.getMessage());
        }
    }

    /**
     * Builds the request but does not send it; the only parameter is agrtType. The caller runs it,
     * the way logout calls execute() on its own client.
     */
    public static HttpClient queryAgrtInfo(String type) {

        RequestParams args = StringUtils2.buildParams(
                null,
                "agrtType",
                type);

        HttpClient httpClient = HttpClient.forUrl(
                "/queryAgrtInfo.do").withParams(args);
        return httpClient;
    }

    public static HttpClient queryAgrtByDevice(String type) {
        RequestParams args = StringUtils2.buildParams(
                null,
                "agrtType",
                type);
        return HttpClient.forUrl("/queryAgrtByDevice.do").withParams(args);
    }

    /**
     * Carries the same agrtType parameter as queryAgrtByDevice, but targets the user-bound path
     * and marks the client with setCached(true).
     */
    public static HttpClient queryAgrtByUserId(String type) {
        RequestParams args = new RequestParams(
                (RequestParams) null);
        args.putString("agrtType", type);

        // 增加本地缓存处理
        return HttpClient.forUrl("/queryAgrtByUserId.do").withParams(args)
                .setCached(true);
    }

    /**
     * 保存LBS信息
     */
    public static void saveLbsInfo(String returnString) {
        // Locking UserStub.class serializes this write with any other code that locks that class.
        // commit writes synchronously, so both values are stored together before the lock is
        // released.
        synchronized (UserStub.class) {
            SharedPreferences prefs = AppContext.getInstance().context
                    .getSharedPreferences("LbsInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // LbsTime holds the save time in epoch milliseconds, next to the raw LbsString.
            long time = new Date().getTime();
            editor.putLong("LbsTime", time);
            editor.putString("LbsString", returnString);
            editor.commit();
        }
    }

    /**
     * Builds only; the device-bound signing request carries agrtType alone.
     */
    public static HttpClient signAgrtByDevice(String agrtType) {
        RequestParams args = StringUtils2.buildParams(null,
                "agrtType", agrtType);
        HttpClient httpClient = HttpClient
                .forUrl("/signAgrtByDevice.do").withParams(args);
        return httpClient;
    }

    /**
     * Same parameter as signAgrtByDevice, sent to the path that binds both device and user.
     */
    public static HttpClient signAgrtByDeviceAndUserId(String agrtType) {
        RequestParams args = StringUtils2.buildParams(null,
                "agrtType", agrtType);

        HttpClient httpClient = HttpClient
                .forUrl("/signAgrtByDeviceAndUserId.do").withParams(args);
        return httpClient;
    }

    /**
     * 判断接口返回的错误码是否属于特定错误码
     *
     * @param errorCode 接口返回的错误码
     */
    public static boolean isForcedLogoutCode(String errorCode) {
        // A null code throws NullPointerException at the first equals. CS0004 is matched through
        // isCs0004. handleLoginErrorCode shows dialogs for six of these codes (A00047, C40025,
        // CS0004, A00069, TS0003, TS1008) and returns false for the others.
        return errorCode.equals("A00045") ||
                errorCode.equals("A00046") ||
                errorCode.equals("A00047") || // 用户已在另外设备登录
                errorCode.equals("A00048") ||
                errorCode.equals("F80003") ||
                errorCode.equals("A00045") ||
                errorCode.equals("TS0003") || // 登录超时，请重新登录
                errorCode.equals("R40000") ||
                errorCode.equals("C40025") ||
                AccountUtils.isCs0004(errorCode) ||
                errorCode.equals("A00069") ||
                errorCode.equals("TS1008");
    }

    /**
     * 注销当前的用户，进入登录页面
     */
    public static void logoutAndGoToLogin(Context context) {

        // login_out is committed before the session is cleared, and then the main action starts
        // with tologin set. FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context.
        // CLEAR_TOP removes activities above an existing instance of the target.
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        preferenceHelper.editor.putBoolean("login_out", true);
        preferenceHelper.commit();
        clearUserSession();

        Intent intent = new Intent("com.koala.action.main");
        intent.putExtra("tologin", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static HttpClient queryTransInfoList(String transType,
                                                String transTerninal, int startPage) {
        // Page size is fixed at 20, and startPage is sent as text, so 3 becomes "3". StartCount
        // "0", the path and the params go to CommonHelper.buildRequest, which returns the client.
        RequestParams args = StringUtils2.buildParams(null,
                "TransType",    transType,
                "TransTerninal", transTerninal);
        args.putString("StartPage", "" + startPage);
        args.putString("PageSize", 20 + "");

        return CommonHelper.buildRequest(args, "StartCount",
                "0", "query/queryTransInfoList.do", args);
    }

    /**
     * 通过反射调用静态公有方法得到key值
     */
    public static String getStaticStringByReflection(String getKeyClass,
                                                     String key, String defaultValue) {
        // Loads the class by name and calls its public static get(String, String) with key and
        // defaultValue. A missing class or a reflection failure is logged. Like a null result,
        // either case leaves value null, so the caller receives defaultValue.
        String value = null;
        Class[] paramsType = new Class[]{String.class, String.class};
        Object[] params = new Object[]{key, defaultValue};
        try {

            Class clsTmp = Class.forName(getKeyClass);
            Object ret = invokeStaticFun2(clsTmp, "get", paramsType, params);
            if (ret != null) {
                value = (String) ret;
            }
        } catch (ClassNotFoundException cnfe) {
            Logger.warn("globalStreamUtil",
                    "invokeStaticFun() Not found class!");
        } catch (ReflectionException e) {

            Logger.warn("globalStreamUtil",
                    "invokeStaticFun(): Static function call Exception ");
        }

        if (value != null) {
            return value;
        } else {
            return defaultValue;
        }
    }

    /**
     * 根据手机分辨率设置手势密码控件的高度
     */
    public static void adjustLockPatternLayout(Activity activity, LockPatternView patternView) {
        // Only exact pixel sizes match. Width 320 gives 240dp. Width 480 gives 260dp when the
        // height is under 750px and 280dp otherwise. 800×1280 gives 360dp. Example: a 480×800
        // screen gets 280dp. Any other size leaves the view's current layout params untouched.
        // dpToPxByDensity converts each height to pixels.
        LayoutParams params = null;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        if (screenWidth == 320) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    AppUtils.dpToPxByDensity(240, activity));
        } else if (screenWidth == 480) {
            if (screenHeight < 750) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT,
                        AppUtils.dpToPxByDensity(260, activity));
            } else {
                params = new LayoutParams(LayoutParams.MATCH_PARENT,
                        AppUtils.dpToPxByDensity(280, activity));
            }
        } else if (screenWidth == 800 && screenHeight == 1280) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    AppUtils.dpToPxByDensity(360, activity));
        }

        if (params != null) {
            patternView.setLayoutParams(params);
        }
    }

    public static HttpClient getSmsCode(String mobile, String businessType,
                                        String businessCode) {
        // Signed-in variant: mobile and BusinessType go in through addParam, then BusinessCode and
        // the path go to CommonHelper.buildRequest.
        RequestParams params = new RequestParams((RequestParams) null);
        StringUtils2.addParam(mobile, params, "Mobile", "BusinessType", businessType);
        return CommonHelper.buildRequest(params, "BusinessCode",
                businessCode, "common/getSMSCode.do", params);
    }

    public static JSONObject loadBillMail() {

        // Reads the per-user map that saveBillMailItem writes. Returns an empty object when
        // nothing, or something other than a JSONObject, is cached, so callers never receive null.
        JSONObject response = new JSONObject();

        JsonCache jsonCache = new JsonCache(AppManager.getInstance().getContext());

        CacheKey billMailKey = CacheKey.of(
                "bill-mail",
                AppManager.getInstance().userSession.userInfo.userId);
        Object cached = jsonCache.getJson(billMailKey);
        if (cached != null &&
                cached instanceof JSONObject) {
            response = (JSONObject) cached;
        }

        return response;
    }

    /**
     * 功能：隐藏消息
     */
    public static HttpClient hideMessages(String... messageId) {
        // Each id becomes one object {"MessageId": id} in MessageList; calling with no ids sends
        // an empty array. hideMessageList builds the same request.
        JSONArray array = new JSONArray();
        for (int i = 0; i < messageId.length; i++) {
            JSONObject object = new JSONObject();
            try {
                object.put("MessageId", messageId[i]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);
        }

        RequestParams params = new RequestParams((RequestParams) null);
        params.putValue("MessageList", array);

        return HttpClient.forUrl("common/hideMessage.do").withParams(params);
    }

    public static String getSubVersion() {
        // Reloads when the cached value is empty or flagged stale, using "1" when the preference
        // is absent. Example: after updateSubVersion(true), the next call rereads "1" and clears
        // the flag.
        if (StringUtils.isEmpty(subVersion) || subVersionStale) {
            subVersion = PreferenceHelper.getInstance().preferences.getString("bundle_subversion", "1");
            subVersionStale = false;
        }
        return subVersion;
    }

    /**
     * 构建协议的url地址
     *
     * @param resourceName 协议名称
     */
    public static String buildAgreementUrl(boolean isUseLocal, String resourceName) {
        // Local mode uses the agreements directory from BundlePaths. Otherwise the base is the
        // configured URL plus "agreement/", so remote URLs read AppConfig.getUrl() + "agreement/"
        // + resourceName.
        String basePath;
        if (isUseLocal) {
            basePath = BundlePaths.getInstance().getAgreementsDir();
        } else {
            basePath = AppConfig.getUrl() + "agreement/";
        }
        return StringUtils2.concat(basePath, resourceName);
    }

    public static HttpClient verifySmsCodeNoLogin(String mobile, String smsCode, String businessType, String businessCode) {
        // The no-login check sends Mobile, SMSCode and BusinessType, and then BusinessCode through
        // CommonHelper.buildRequest. verifySmsCode is the signed-in counterpart with its own path.
        RequestParams params = StringUtils2.buildParams(null,
                "Mobile", mobile, "SMSCode", smsCode);
        params.putString("BusinessType", businessType);
        return CommonHelper.buildRequest(params, "BusinessCode", businessCode,
                "common/verifySMSCodeNologin.do", params);
    }

    /**
     * 加密登录数据(公钥加密)
     *
     * @param plainData 需要加密的登录数据
     * @return 加密后数据
     */
    public static String encryptLoginData(String plainData) {

        // Encrypts with the login public key from the native layer and upper-cases the result. A
        // null plainData throws at getBytes.
        RsaCipher rsaCipher = new RsaCipher(FenvetixNative.getLoginPublicKey());
        return rsaCipher.encrypt(plainData.getBytes()).toUpperCase();

    }

    public static HttpClient verifySmsCode(String mobile, String smsCode,
                                           String businessType, String businessCode) {
        RequestParams params = new RequestParams((RequestParams) null);
        StringUtils2.addParam(mobile, params, "Mobile", "SMSCode", smsCode);
        params.putString("BusinessType", businessType);
        return CommonHelper.buildRequest(params, "BusinessCode",
                businessCode, "common/verifySMSCode.do", params);
    }

    /**
     * 跳转到登陆页
     */
    public static void goToLogin(Context context) {
        // Clears the session and opens the login screen the same way logoutAndGoToLogin does, but
        // leaves the login_out preference unset.
        clearUserSession();
        Intent intent = new Intent("com.koala.action.main");
        intent.putExtra("tologin", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 创建安全键盘输入管理
     *
     * @param securityEditText 安全键盘输入框
     * @param productFlag      产品标识
     */
    public static KeyboardManager createKeyboardManager(
            SecurityEditText securityEditText, String productFlag) {
        // Builds a single entry keyed by productFlag. Through createKeyboardParam, the arguments
        // become positionX 0, fontSize 0, positionY 30, secure false (displayKey 0) and randomKey
        // false.
        HashMap<String, KeyboardEntry> keyboardKeyGroup = new HashMap<String, KeyboardEntry>();

        KeyboardEntry keyBoardEntry = createKeyboardParam(securityEditText,
                (short) 0, (short) 0,
                (short) 30, (short) 6, (short) 0, false);

        keyboardKeyGroup.put(productFlag, keyBoardEntry);

        KeyboardManager securityKeyboard = new KeyboardManager(
                keyboardKeyGroup);
        return securityKeyboard;
    }

    /**
     * 根据手机号查询用户信息
     *
     * @param mobile 手机号码
     */
    public static HttpClient queryUserInfoByMobile(String mobile) {
        // The mobile number is sent as MobilePhone; this path carries no "common/" prefix.
        RequestParams params = StringUtils2.buildParams(null,
                "MobilePhone", mobile);
        return HttpClient.forUrl("getUserInfoByMobile.do").withParams(params);
    }

    public static void logout(Context context, String loginName) {
        // execute() is called before any local cleanup, and its result is not checked here.
        RequestParams params = new RequestParams((RequestParams) null);
        HttpClient httpClient = HttpClient.forUrl("common/logout.do")
                .withParams(params);
        httpClient.execute();

        PreferenceHelper mPreferenceHelper = PreferenceHelper.getInstance();
        mPreferenceHelper.editor.putBoolean("login_out", true);
        mPreferenceHelper.commit();

        clearUserSession();

        Intent intent = new Intent("com.koala.action.main");
        intent.putExtra("tologin", true);
        // clearUserSession has just stored the userId as login_name. A non-null loginName
        // overwrites it, so the stored login_name ends up as the name passed in. A null loginName
        // keeps the userId.
        if (loginName != null) {
            PreferenceHelper loginNameHelper = PreferenceHelper.getInstance();
            loginNameHelper.editor.putString("login_name", loginName);
            loginNameHelper.commit();
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 登录
     */
    public static HttpClient loginRequest(String loginName, String password,
                                          String deviceId, String pushToken, String loginToken, String verifyCode) {
        // LoginName, Password, DeviceId and PushToken are always put, even when null or empty.
        // LoginToken and VerifyCode are added only when non-empty.
        RequestParams params = new RequestParams((RequestParams) null);
        params.putString("LoginName", loginName);
        params.putString("Password", password);
        params.putString("DeviceId", deviceId);
        params.putString("PushToken", pushToken);
        if (StringUtils.isNotEmpty(loginToken)) {
            params.putString("LoginToken", loginToken);
        }
        if (StringUtils.isNotEmpty(verifyCode)) {
            params.putString("VerifyCode", verifyCode);
        }

        HttpClient httpClient = HttpClient.forUrl(
                "common/login.do").withParams(
                params);
        return httpClient;
    }

    /**
     * Inside the try, loggedIn is cleared and the current userId is saved as login_name. Any
     * exception, for instance from a missing session or userInfo, is sent to Crashlytics and skips
     * the rest of the try. clearUserData sits outside the try, so it runs either way.
     */
    public static void clearUserSession() {
        try {
            AppManager.getInstance().userSession.userInfo.loggedIn = false;

            // Cache the user name when logout
            String loginName = AppManager.getInstance().userSession.userInfo.userId;
            PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
            preferenceHelper.editor.putString("login_name", loginName);
            preferenceHelper.commit();

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        // 清除缓存
        AppManager.getInstance().clearUserData();
    }

    /**
     * Type 1 selects the trans-type array and 2 the terminal array. Any other value keeps id 0,
     * which getStringArray cannot resolve, so it throws Resources.NotFoundException. Each entry is
     * split on '|' and the first field is kept: "A|B" yields item "A". getTransTypeName reads the
     * second field of the same arrays.
     */
    public static List<ChooseItem> getTransTypeList(int type) {
        int arrayId = 0;
        if (type == 1) {
            arrayId = R.array.jiaoyi_trans_type_array;
        } else if (type == 2) {
            arrayId = R.array.jiaoyi_trans_terminal_array;
        }
        String[] items = AppManager.getInstance().getContext().getResources()
                .getStringArray(arrayId);
        List<ChooseItem> itemList = new ArrayList<ChooseItem>();
        for (String item : items) {
            ChooseItem transTypeItem = new ChooseItem(item.split("\\|")[0]);
            itemList.add(transTypeItem);
        }
        return itemList;
    }

    /**
     * 获取推送消息详情
     *
     * @param msgId 消息ID
     */
    public static HttpClient queryPushNotice(String msgId) {
        // The message id is sent under the key "id".
        RequestParams args = StringUtils2.buildParams(null, "id", msgId);
        return HttpClient.forUrl("common/getPushNotice.do")
                .withParams(args);
    }

    /**
     * 截屏
     *
     * @param activity 当前 Activity
     */
    public static Bitmap captureScreenshot(Activity activity) {
        // Enables and builds the drawing cache of the decor view. The bitmap is created from that
        // cache before the finally block destroys it.
        View screenView = null;
        try {
            screenView = activity.getWindow().getDecorView();
            screenView.setDrawingCacheEnabled(true);
            screenView.buildDrawingCache(true);
            return Bitmap.createBitmap(screenView.getDrawingCache(true));
        } finally {
            if (screenView != null) {
                screenView.destroyDrawingCache();
            }
        }
    }

    /**
     * 得到日历系统中第一个账户的id
     */
    public static int getFirstCalendarId(Context context) {
        // Queries the calendars provider and returns -1 for a null cursor or zero rows; otherwise
        // it returns the _ID of the first row. The finally block closes the cursor on every return
        // path.
        Uri calendars = Uri.parse("content://com.android.calendar/calendars");
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(calendars, null, null, null, null);
        try {
            if (cursor == null) { //查询返回空值
                return -1;
            }
            int count = cursor.getCount();
            String countStr = "存在现有账户，取第一个账户的id返回 = " + count;
            if (count > 0) {
                cursor.moveToFirst();
                return cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            } else {
                return -1;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static void updateSubVersion(boolean newVersion) {
        // true resets the stored sub-version to "1". false reads subVersion from the main bundle's
        // config JSON, falling back to "1" when the key is absent. If the config cannot be parsed,
        // the method returns without touching the preference or the stale flag. Both write paths
        // raise the flag so that getSubVersion reloads.
        if (newVersion) {
            PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
            preferenceHelper.editor.putString("bundle_subversion", "1");
            preferenceHelper.commit();
            subVersionStale = true;
        } else { // 非新版本，从配置获取
            JSONObject config = null;
            try {
                config = new JSONObject(UpgradeConfigStore.getInstance()
                        .getMainBundle().getConfigString());
            } catch (Exception e) {
            }

            if (config == null) {
                return;
            }
            String newSubVersion = config.optString("subVersion", "1");

            subVersionStale = true;
            PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
            preferenceHelper.editor.putString("bundle_subversion", newSubVersion);
            preferenceHelper.commit();
        }
    }

    /**
     * Chooses the array the same way getTransTypeList does, and flag must be a valid index into
     * it. Returns the second '|' field, so "A|B" yields "B". An entry without a second field, such
     * as "A" or "A|", yields "".
     */
    public static String getTransTypeName(int type, int flag) {

        int arrayId = 0;
        if (type == 1) {
            arrayId = R.array.jiaoyi_trans_type_array;
        } else if (type == 2) {
            arrayId = R.array.jiaoyi_trans_terminal_array;
        }
        String[] items = AppManager.getInstance().getContext().getResources()
                .getStringArray(arrayId);
        String itemName = "";
        if (items[flag].split("\\|").length > 1) {
            itemName = items[flag].split("\\|")[1];
        }
        return itemName;

    }

    /**
     * 获取全局的标识
     */
    public static HttpClient querySlideFlag() {
        // Sends an empty parameter set.
        RequestParams args = new RequestParams((RequestParams) null);
        return HttpClient.forUrl("querySlideFlag.do")
                .withParams(args);
    }

    /**
     * 获取短信验证码
     *
     * @param mobile       手机号
     * @param businessType 参见短信验证码类型定义
     * @param businessCode 参见短信验证码事件定义
     * @param smsToken     短信token
     */
    public static HttpClient getSmsCodeNoLoginSmsToken(String mobile, String businessType, String businessCode, String smsToken) {
        // Mobile and BusinessType go in through addParam, BusinessCode is put directly, and
        // SMSToken and the path go to CommonHelper.buildRequest.
        RequestParams params = new RequestParams((RequestParams) null);
        StringUtils2.addParam(mobile, params, "Mobile", "BusinessType", businessType);
        params.putString("BusinessCode", businessCode);
        return CommonHelper.buildRequest(params, "SMSToken", smsToken, "common/getSMSCodeNoLoginSMSToken.do", params);
    }

    /**
     * 读取通讯录
     *
     * @param activity    当前 Activity
     * @param desensitize true 时只保留有效的11位手机号，false 时保留所有号码
     * @param uri         通讯录uri
     */
    public static void readPhoneContacts(Context activity, boolean desensitize,
                                         Uri uri, SelectionCallback callback) {
        // Treats the first row of uri as the picked contact and reads its _ID. A null or empty
        // cursor reports an empty name and number through the callback and returns. Otherwise all
        // phone rows of that contact are queried.
        Cursor cursor = activity.getContentResolver().query(uri, null, null,
                null, null);
        String name = "";
        String number = "";
        String id = "";
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor
                    .getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
        } else {
            callback.onSelected(name, number);
            if (cursor != null) cursor.close();
            return;
        }

        Cursor phone = activity.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id, null,
                null);

        boolean flag = false;
        // 多个号码的情况下，去除重复的号码
        Set<String> set = new HashSet<String>();
        // name ends up as the display name of the last row read, and that name is passed on with
        // whichever number is chosen.
        while (phone.moveToNext()) {
            number = phone.getString(0);
            name = phone.getString(1);
            if (desensitize) {
                // The raw value must have at least 11 characters before any stripping. Non-digits
                // are then removed and the last 11 digits kept. Example: "+12 3456 7890 123"
                // becomes "1234567890123", whose tail is "34567890123"; it is kept only if
                // isValidMobile accepts it. Each rejected number sets flag.
                if (!StringUtils.isNotEmpty(number) || number.length() < 11) {
                    flag = true;
                    continue;
                }

                String phoneNumber;
			/*去除非数字字符*/
                number = number.replaceAll("[^\\d]*", "");

                if (number.length() >= 11) {
                    phoneNumber = number.substring(number.length() - 11);
                } else {
                    flag = true;
                    continue;
                }

                if (ToastUtil.isValidMobile(phoneNumber)) {
                    set.add(phoneNumber);
                } else {

                    flag = true;

                }
            } else {
                set.add(number);
            }

        }

        phone.close();

        // Zero numbers shows the format toast only if some number was rejected, then reports "".
        // One number is reported directly. More than one opens a chooser whose ItemClickListener
        // receives the list. The list follows HashSet order, not row order.
        ArrayList<String> list = new ArrayList<String>(set);
        if (list.size() == 0) {
            if (flag) {
                ToastUtil.showToast((CharSequence) "手机号码有误,格式不正确");
            }
            callback.onSelected(name, "");
        }

        if (list.size() == 1) {
            callback.onSelected(name, list.get(0));
        }

        if (list.size() > 1) {
            String[] arrayItems = list.toArray(new String[list.size()]);
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    activity);
            builder.setTitle("请选择号码：");
            builder.setItems(arrayItems, new ItemClickListener(callback,
                    name, list));
            builder.setNegativeButton("取消", new CancelClickListener());
            builder.create().show();
        }

        // The contact cursor is closed here on the main path; the early return closes it itself.
        cursor.close();
    }

    /**
     * 解析后台推送的消息列表
     *
     * @param responseJson 后台返回
     * @return 推送消息列表
     */
    public static List<BusinessMessage> parseBusinessMessages(JSONObject responseJson) {
        // Wraps each MessageList element in a BusinessMessage. A missing array or a non-object
        // element stops parsing at that point, and the messages collected so far are returned,
        // possibly none.
        List<BusinessMessage> list = new ArrayList<BusinessMessage>();
        try {
            JSONArray jArray = responseJson.getJSONArray("MessageList");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObj = jArray.getJSONObject(i);
                BusinessMessage message = new BusinessMessage(jObj);
                list.add(message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            String log = "JSONExcettion e = " + e.getMessage();

        }
        return list;
    }

    /**
     * Calling equals on the constant makes a null code return false instead of throwing.
     */
    public static boolean isCs0004(String code) {
        return "CS0004".equals(code);
    }

    /**
     * Copies the arguments into a new KeyboardEntry: snFontSize goes to positionX, keyFontSize to
     * fontSize, inputMethod to positionY, a non-zero displayKey sets secure, and randomKey is
     * copied as given.
     */
    public static KeyboardEntry createKeyboardParam(SecurityEditText editText,
                                                    short snFontSize, short keyFontSize, short inputMethod, short row,
                                                    short displayKey, boolean randomKey) {
        KeyboardEntry keyBoardEntry = new KeyboardEntry();
        keyBoardEntry.editText = editText;
        keyBoardEntry.positionX = snFontSize;
        keyBoardEntry.fontSize = keyFontSize;
        keyBoardEntry.positionY = inputMethod;
        keyBoardEntry.secure = displayKey != 0;
        keyBoardEntry.randomKey = randomKey;
        return keyBoardEntry;
    }

    /**
     * 功能：隐藏消息
     */
    public static HttpClient hideMessageList(String... messageId) {
        // Builds the same MessageList of {"MessageId": id} objects and the same path as
        // hideMessages.
        JSONArray array = new JSONArray();
        for (int i = 0; i < messageId.length; i++) {
            JSONObject object = new JSONObject();
            try {
                object.put("MessageId", messageId[i]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);
        }

        RequestParams params = new RequestParams((RequestParams) null);
        params.putValue("MessageList", array);
        return HttpClient.forUrl("common/hideMessage.do").withParams(params);
    }

    /**
     * 登录错误码处理
     *
     * @param errorCode 错误码
     * @param content   弹框内容
     * @return true 此方法有处理此错误码
     */
    public static boolean handleLoginErrorCode(String errorCode, String content,
                                               final FragmentActivity activity) {
        // Each handled code shows the server text, or a fixed text when that is empty, and sets
        // DialogController's disabled flag after show. Any other code returns false. A null code
        // throws NullPointerException.
        if (errorCode.equals("A00047")) {
            // The branches differ only in their fallback text and in the listener class passed
            // with the dialog: Dismiss here, then Close, Finish, Exit, Quit and Leave.
            DialogController
                    .getInstance()
                    .showMessageWithListener(activity,
                            "提示",
                            StringUtils
                                    .isEmpty(content) ? "您的账户已在另一设备登录，如需继续使用请重新登录；如果这不是您认可的操作，请注意账户安全，建议您修改登录密码。"
                                    : content,
                            new ActivityDismissListener(activity));
            DialogController.getInstance().disabled = true;
            return true;
        } else if (errorCode.equals("C40025")) {
            DialogController
                    .getInstance()
                    .showMessageWithListener(activity,
                            "提示",
                            StringUtils
                                    .isEmpty(content) ? "您的登录设备授权已被另一设备删除，如果这不是您认可的操作，请注意账号安全，请重新登录并建议您修改登录密码。"
                                    : content,
                            new ActivityCloseListener(activity));
            DialogController.getInstance().disabled = true;
            return true;
        } else if (AccountUtils.isCs0004(errorCode)) {
            DialogController.getInstance().showMessageWithListener(activity, "提示",
                    StringUtils.isEmpty(content) ? "用户已被禁用。" : content,
                    new ActivityFinishListener(activity));
            DialogController.getInstance().disabled = true;
            return true;
        } else if (errorCode.equals("A00069")) {
            DialogController
                    .getInstance()
                    .showMessageWithListener(activity,
                            "提示",
                            StringUtils.isEmpty(content) ? "系统繁忙，请稍候重新登录再试。"
                                    : content, new ActivityExitListener(activity));
            DialogController.getInstance().disabled = true;
            return true;
        } else if (errorCode.equals("TS0003")) {//登录超时，请重新登录
            DialogController
                    .getInstance()
                    .showMessageWithListener(activity,
                            "提示",
                            StringUtils.isEmpty(content) ? "登录超时，请重新登录"
                                    : content, new ActivityQuitListener(activity));
            DialogController.getInstance().disabled = true;
            return true;
        } else if (errorCode.equals("TS1008")) {//登录异常，请重新登录
            DialogController
                    .getInstance()
                    .showMessageWithListener(activity,
                            "提示",
                            StringUtils.isEmpty(content) ? "登录异常，请重新登录"
                                    : content, new ActivityLeaveListener(activity));
            DialogController.getInstance().disabled = true;
            return true;
        }
        return false;
    }

    /**
     * Opens the private preferences file whose name getHianalyticsPrefsName builds from name and
     * the package name.
     */
    public static SharedPreferences getHianalyticsPrefs(Context context, String name) {
        return context.getSharedPreferences(AccountUtils.getHianalyticsPrefsName(context, name), Context.MODE_PRIVATE);
    }

    /**
     * 反射调用静态方法
     */
    public static Object invokeStaticFun2(Class<?> cls, String methodName,
                                          Class[] paramsType, Object[] params) throws ReflectionException {
        // paramsType and params must both be null, which means a no-argument method, or both
        // non-null with equal lengths; any other combination throws ReflectionException before
        // lookup.
        Object func = null;
        if (cls == null) {
            throw new ReflectionException(
                    "class is null in invokeStaticFun");
        }

        if (paramsType == null) {
            if (params != null) {
                throw new ReflectionException(
                        "paramsType is null, but params is not null");
            }
        } else {
            if (params == null) {
                throw new ReflectionException(
                        "paramsType or params should be same");
            }

            if (paramsType.length != params.length) {
                throw new ReflectionException(StringUtils2.startBuilder(
                        "paramsType len:").append(paramsType.length)
                        .append(" should equal params.len:").append(params.length)
                        .toString());

            }
        }

        try {
            // getMethod finds public methods only, and invoke with a null receiver targets a
            // static method. Lookup and invocation failures are logged and null is returned, so
            // null means either a failure or a method that returned null.
            Method method = cls.getMethod(methodName, paramsType);
            try {
                func = method.invoke(null, params);
            } catch (IllegalAccessException e) {
                Logger.warn("globalStreamUtil",
                        "invokeStaticFun(): method invoke Exception!");
            } catch (IllegalArgumentException e) {
                Logger.warn("globalStreamUtil",
                        "invokeStaticFun(): Illegal Argument!");
            } catch (InvocationTargetException e) {

                Logger.warn("globalStreamUtil",
                        "invokeStaticFun(): Invocation Target Exception!");
            }
        } catch (NoSuchMethodException e) {
            Logger.warn("globalStreamUtil",
                    "invokeStaticFun(): cls.getMethod(),No Such Method !");
        }
        return func;
    }

    /**
     * 设置preference
     */
    public static void putPreference(SharedPreferences sp, String key, Object object) {
        // A null sp or a null or empty key is ignored. Boolean, Float, Integer and Long use their
        // typed putters. Anything else is cast to String, so a Double, for example, throws
        // ClassCastException. commit writes synchronously.
        if (sp == null || key == null || key.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, (String) object);
        }
        editor.commit();
    }

    /**
     * 关闭流
     */
    public static void closeQuietly2(Closeable closeable) {
        // A null argument is skipped, and an IOException from close is logged instead of
        // propagated.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {

            Logger.warn("globalStreamUtil",
                    "closeQuietly(): Exception when closing the closeable!");
        }
    }

    /**
     * 删除文件
     */
    public static void deleteRecursively(File file) {
        // A null or missing file is ignored, and a plain file is deleted. For a directory, every
        // regular file in the tree is deleted depth-first, while the directories themselves
        // remain. A null listing logs and ends the call.
        if (null == file || !file.exists()) {
            return;
        }
        if (file.isFile()) {
            if (!file.delete()) {
                Logger.warn("HianalyticsSDK", "remover file fail!");
            }
        } else {
            File[] files = file.listFiles();
            if (null == files) {
                Logger.warn("HianalyticsSDK", "not have file remove!");
                return;
            }
            int len = files.length;
            int i = 0;
            while (i < len) {
                if (files[i].isDirectory()) {
                    deleteRecursively(files[i]);
                } else if (!files[i].delete()) {
                    Logger.debug("HianalyticsSDK", "remover file fail!");
                }
                i++;
            }
        }
    }

    /**
     * 判断权限，没有权限时返回 true
     */
    public static boolean hasPermission(Context context, String permission) {
        // Returns true when the permission is missing, and also when context is null. Below API 23
        // the package manager is asked; from 23 on checkSelfPermission is used.
        boolean ret = false;
        if (context == null) {
            return true;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (context.getPackageManager().checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                ret = true;
            }
            if (ret) {
                Logger.warn("HianalyticsSDK", "not have read phone permission!");
            }
            return ret;
        } else if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            ret = true;
        }
        if (ret) {
            Logger.warn("HianalyticsSDK", "not have read phone permission!");
        }
        return ret;
    }

    /**
     * An empty url gives false. Otherwise StringUtils2.matchesUrl(protocol, url) decides, and a
     * mismatch is logged.
     */
    public static boolean isUrlMatch(String url, String protocol) {
        boolean matched = false;
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (!StringUtils2.matchesUrl(protocol, url)) {
            Logger.warn("HianalyticsSDK", "isURLMatch(): URL check failed.");
        } else {
            matched = true;
        }

        return matched;
    }

    /**
     * Returns true only for a non-empty value of at most len characters. Example with len 5:
     * "abcde" passes, while "abcdef" and "" fail. parameter appears only in the log text.
     */
    public static boolean checkStringLength(String parameter, String value, int len) {
        if (TextUtils.isEmpty(value)) {
            Logger.warn("HianalyticsSDK", new StringBuilder().append("checkString() Parameter is empty : ").append(parameter).toString());
            return false;
        } else if (value.length() <= len) {
            return true;
        } else {
            Logger.warn("HianalyticsSDK",
                    new StringBuilder().append("checkString() Failure of parameter length check! Parameter:").append(parameter)
                            .toString());
            return false;
        }
    }

    /**
     * 读取preference
     */
    public static Object getPreference(SharedPreferences sp, String key, Object object) {
        // A null sp or a null or empty key returns "" whatever the default's type. Otherwise the
        // default's runtime type picks the getter. A stored value of another type raises
        // ClassCastException, which is caught, and the default comes back: an int stored under the
        // key and read with default "x" returns "x". A null default or one of another type is
        // returned unchanged.
        if (sp == null || key == null || key.isEmpty()) {
            return "";
        }
        try {
            if (object instanceof Boolean) {
                return Boolean.valueOf(sp.getBoolean(key, ((Boolean) object).booleanValue()));
            }
            if (object instanceof Float) {
                return Float.valueOf(sp.getFloat(key, ((Float) object).floatValue()));
            }
            if (object instanceof Integer) {
                return Integer.valueOf(sp.getInt(key, ((Integer) object).intValue()));
            }
            if (object instanceof Long) {
                return Long.valueOf(sp.getLong(key, ((Long) object).longValue()));
            }
            if (object instanceof String) {
                return sp.getString(key, (String) object);
            }
            return object;
        } catch (ClassCastException e) {
            Logger.warn("HiAnalyticsSharedPreference", "getInfoFromSP() class cast Exception !");
            return object;
        }
    }

    /**
     * Joins the fixed prefix, name, "_" and the package name, so each name gets its own file per
     * package.
     */
    public static String getHianalyticsPrefsName(Context context, String name) {
        return StringUtils2.join("hianalytics_", name, "_", context.getPackageName());
    }

    /**
     * 获取系统属性
     */
    public static String getSystemProperty(String key, String defaultValue) {
        // An empty key returns defaultValue. A failure in the first lookup already returns
        // defaultValue, so the second class is consulted only when the first result is empty, for
        // example when defaultValue itself is empty.
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        String ret = getStaticStringByReflection("android.os.SystemProperties", key, defaultValue);
        if (TextUtils.isEmpty(ret)) {
            return getStaticStringByReflection("com.huawei.android.os.SystemPropertiesEx", key, defaultValue);
        }
        return ret;
    }

    /**
     * Asks for the avatar of the given account; the answer's data carries its address as "URL".
     */
    public static HttpClient queryPhoto(String account) {
        // The account is sent under the key CustomerId.
        RequestParams params = StringUtils2.buildParams(null, "CustomerId", account);
        return HttpClient.forUrl("common/queryUserAvatar.do").withParams(params);
    }
}
