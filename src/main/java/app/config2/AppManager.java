/*
 * Sets up the app once at launch and then holds the shared user session, the stack of open
 * activities and the screen-off receiver. init runs in a fixed order: local database, custom
 * toast, user session, Firebase, screen-off receiver, performance monitoring, logging, the shared
 * HTTP client, device reporting, Crashlytics, the analytics service, lifecycle tracking, and then
 * the Weex engine and its modules. It reads the Application and Context from AppContext, so those
 * must be set before init. userSession is only non-null after init, and clearUserData,
 * finishAllActivities, isLockEnabled and the receiver all depend on it.
 */
package app.config2;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVOSCloud;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.FirebaseApp;
import com.fenvetix.android.activity.login.LoginGestureLockActivity;
import com.fenvetix.weex.component.LWXSecurityEditText;
import com.fenvetix.weex.module.LWXAnalyticsModule;
import com.fenvetix.weex.module.LWXCacheModule;
import com.fenvetix.weex.module.LWXCameraModule;
import com.fenvetix.weex.module.LWXCheckPermissionModule;
import com.fenvetix.weex.module.LWXDialogModule;
import com.fenvetix.weex.module.LWXEncryptModule;
import com.fenvetix.weex.module.LWXHttpModule;
import com.fenvetix.weex.module.LWXLBSInfoModule;
import com.fenvetix.weex.module.LWXLogModule;
import com.fenvetix.weex.module.LWXMakePhoneModule;
import com.fenvetix.weex.module.LWXMessageCenterModule;
import com.fenvetix.weex.module.LWXNativeEnvModule;
import com.fenvetix.weex.module.LWXNavigatorModule;
import com.fenvetix.weex.module.LWXPrivacyPolicyModule;
import com.fenvetix.weex.module.LWXSNSModule;
import com.fenvetix.weex.module.LWXSaveInfoModule;
import com.fenvetix.weex.module.LWXSessionModule;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import io.fabric.sdk.android.Fabric;
import okhttp3.OkHttpClient;

import app.BuildConfig;
import app.analytics.Analytics;
import app.analytics.ConfigRequest;
import app.core.AppConfig;
import app.analytics2.EventLogger;
import app.common.DeviceDataReporter;
import app.common.PreferenceHelper;
import app.database.DatabaseHelper;
import app.home.HomeCache;
import app.http.HttpClient;
import app.http.cookie.PersistentCookieJar;
import app.http.cookie.cache.CookieCache;
import app.http.cookie.persistence.CookiePersistor;
import app.log.LogConfig;
import app.log.LogHub;
import app.net.HeaderInterceptor;
import app.perf.PerformanceMonitor;
import app.session.SessionCache;
import app.store.UserStore;
import com.fenvetix.library.util.ToastUtil;
import app.user.UserInfo;
import app.user.UserManager;
import app.util2.StringUtils2;
import app.weex.WeexConfig;
import app.weex.WeexImageAdapter;
import app.weex.engine.WeexEngineConfig;
import app.widget.toast.ToastConfig;
import app.widget.toast.ToastDimens;
import app.widget.toast.ToastView;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppManager {
    /**
     * Lazily created singleton; the volatile field plus the second null check inside the lock keep
     * two threads from building separate instances.
     */
    public volatile static AppManager instance;
    public UserManager userSession;
    public ActivityTracker lifecycleTracker;

    public static AppManager getInstance() {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null)
                    instance = new AppManager();
            }
        }
        return instance;
    }

    /**
     * Ordered bottom to top: getTopActivity and the screen-off receiver both treat the last
     * element as the visible activity.
     */
    public LinkedList<FragmentActivity> activityStack = new LinkedList<>();

    /**
     * Logs the user out locally. It flags the session as logged out, clears SessionCache, blanks
     * every profile field to an empty string, zero or false, and persists that blanked user
     * through UserStore. It then clears the home cache and empties the analytics user properties
     * when they exist.
     */
    public void clearUserData() {
        UserManager session = userSession;
        session.userInfo.loggedIn = false;
        SessionCache.clear();
        UserInfo userInfo = session.userInfo;
        // Fields are set to empty strings rather than null, which keeps updateAnalyticsUser able
        // to put mobile into its ConcurrentHashMap.
        userInfo.accessToken = "";
        userInfo.loginTime = 0L;
        userInfo.mobile = "";
        userInfo.userName = "";
        userInfo.realName = "";
        userInfo.idCardNo = "";
        userInfo.email = "";
        userInfo.avatarUrl = "";
        userInfo.nickName = "";
        userInfo.realNameAuthed = false;
        userInfo.cardBound = false;
        userInfo.balance = 0.0;
        userInfo.pushEnabled = false;
        userInfo.fingerprintEnabled = false;
        userInfo.clearCachedData();
        // Saved only after every field is reset, so the stored copy matches the logged-out state.
        UserStore.getInstance().saveUser(session.userInfo);
        HomeCache.getInstance().clear();
        Analytics.getInstance();
        Map<String, String> userProperties = Analytics.userProperties;
        if (userProperties != null) {
            userProperties.clear();
        }
    }

    /**
     * Unregisters the session, finishes activities from the top of the stack down, and then
     * empties the list so getTopActivity returns null afterwards.
     */
    public void finishAllActivities() {
        userSession.unregister();
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            activityStack.get(i).finish();
        }
        activityStack.clear();
    }

    public boolean initialized = false;

    public Application getApplication() {
        return AppContext.getInstance().application;
    }

    public Context getContext() {
        return AppContext.getInstance().context;
    }

    public String getChannel() {
        return AppContext.getInstance().getChannel();
    }

    public Uri getDeepLink() {
        return deepLink;
    }

    public FragmentActivity getTopActivity() {
        return activityStack.isEmpty() ? null :
                activityStack.getLast();
    }

    /**
     * The lock applies exactly when the user is logged in; this throws NullPointerException if
     * called before init creates userSession.
     */
    public boolean isLockEnabled() {
        return userSession.userInfo.loggedIn;
    }

    public void init() {
        // Creates the database helper only when none exists yet, so repeated init calls reuse it;
        // native libraries are still loaded on every call.
        if (DatabaseHelper.instance == null)
            DatabaseHelper.instance = new DatabaseHelper("lakaladb.db", null, 2);
        DatabaseHelper.instance.loadNativeLibs();

        Application application = getApplication();
        // Builds one shared custom toast with a dark rounded background, white text and
        // bottom-centred placement, and stores it in both ToastUtil.toastView and the toast
        // config.
        ToastUtil.toastConfig = new ToastConfig();
        ToastDimens dimens = new ToastDimens(application);
        ToastUtil.toastView = new ToastView(application);
        Toast toast = ToastUtil.toastView;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xEE575757);
        drawable.setCornerRadius(dimens.toPx(5.0F));
        TextView textView = new TextView(application);
        textView.setId(android.R.id.message);
        textView.setTextColor(Color.WHITE);
        // Converts 16sp to pixels with the display metrics and applies the result in pixel units;
        // for example, a scaled density of 2 gives 32px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                16.0F, dimens.context.getResources().getDisplayMetrics()));
        textView.setPaddingRelative(dimens.toPx(16.0F), dimens.toPx(10.0F), dimens.toPx(16.0F), dimens.toPx(10.0F));
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setBackground(drawable);
        int sdkInt = Build.VERSION.SDK_INT;
        textView.setZ(30);
        textView.setMaxLines(5);
        toast.setView(textView);
        // Anchors the toast to the bottom centre, with a vertical offset of 100 passed through
        // ToastDimens.toPx.
        ToastUtil.toastView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, dimens.toPx(100.0F));
        ToastUtil.toastConfig.toastView = ToastUtil.toastView;

        userSession = new UserManager();

        FirebaseApp.initializeApp(getContext());

        IntentFilter filter = new IntentFilter();
        // ACTION_SCREEN_OFF is only delivered to receivers registered at runtime, so the receiver
        // is registered here and kept in the receiver field for unregisterReceiver2.
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        receiver = new ScreenOffReceiver();
        getContext().registerReceiver(receiver, filter);

        PerformanceMonitor monitor = PerformanceMonitor.getInstance();
        getContext();
        monitor.start();

        LogConfig logConfig = LogHub.config;
        logConfig.level = 8;
        logConfig.tag = "AppDebug";

        // 初始化网络请求库
        PersistentCookieJar cookieJar = new PersistentCookieJar(new CookieCache(), new CookiePersistor(getContext()));
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(HeaderInterceptor.provider.get());
        builder.cookieJar(cookieJar);
        OkHttpClient client = builder.build();
        HttpClient.getInstance().withClient(client);

        DeviceDataReporter.getInstance().uploadDeviceInfo();

        // Fabric初始化
        Fabric.with(getContext(), new Crashlytics());
        // The custom event uses "AppName(versionName)" as the attribute key and the channel as its
        // value; for example, an app named Foo at version 1.2 on the fallback channel gives
        // Foo(1.2) mapped to "100".
        String channel = String.format("%s(%s)", ToastUtil.getAppName(getContext()),
                ToastUtil.getVersionName(getContext()));
        EventLogger.getInstance().logCustom2(new CustomEvent("channel").putCustomAttribute(channel, getChannel()));

        AVOSCloud.useAVCloudCN();
        boolean isDebug = BuildConfig.DEBUG;

        // 统计请求
        String appKey = "";
        String appSecret = "";
        String logRoot = "https://stats.appvendor.example:5443";
        String configHost = "https://mts.appvendor.example:9443/pmobile"; // 统计参数请求，下同。
        if (isDebug) {
            appKey = "YOUR_DEBUG_APP_ID";
            appSecret = "YOUR_DEBUG_CLIENT_KEY";
            logRoot = "http://203.0.113.13:16980";
            configHost = "http://203.0.113.13:6080/pmobile";
        } else {
            appKey = "YOUR_RELEASE_APP_ID";
            appSecret = "YOUR_RELEASE_CLIENT_KEY";
        }
        // The statistics config host is a setting; the build's host above is its default.
        configHost = AppConfig.preferences.getString("statisticsConfigHost", configHost);
        String configRequest = configHost + "/statistics-config/queryStatisticsConfig";

        // 数据统计初始化
        Context appContext = getContext();
        String appChannel = getChannel();
        Analytics.context = appContext;
        Analytics analytics = Analytics.getInstance();
        AVOSCloud.useAVCloudCN();
        AVAnalytics.setAppChannel(appChannel);
        // The stats server, channel, session window and crash reporting are all set before
        // AVOSCloud.initialize receives the key and secret.
        AVOSCloud.setServer(AVOSCloud.SERVER_TYPE.STATS, analytics.resolveHost(logRoot));
        AVAnalytics.setSessionContinueMillis(60 * 1000);
        AVAnalytics.enableCrashReport(Analytics.context, true);
        AVOSCloud.initialize(appContext, appKey, appSecret);
        analytics.appKey = appKey;
        AVOSCloud.setDebugLogEnabled(false);
        Context mCtx = Analytics.context;
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences("lklanalytics", Context.MODE_PRIVATE);
        //曾经激活的版本
        String appActivate = sharedPreferences.getString("appActivate", "");
        //应用安装后是否首次启动
        boolean appFirstInstall = sharedPreferences.getBoolean("AppFirstInstall", false);
        String appVersionTag = "";
        //如果已经定义版本号，直接使用
        if (Analytics.sessionTag != null && Analytics.sessionTag.length() > 0) {
            appVersionTag = Analytics.sessionTag;
        } else {
            //当前安装的版本号
            try {
                Analytics.sessionTag = Analytics.context.getPackageManager().getPackageInfo(Analytics.context.getPackageName(), 0).versionCode + "";
            } catch (Exception e) {
                Analytics.sessionTag = "";
                e.printStackTrace();
            }
            appVersionTag = Analytics.sessionTag;
        }
        SharedPreferences.Editor editor = Analytics.context.getSharedPreferences("lklanalytics", Context.MODE_PRIVATE).edit();
        // Fires the activation event once per version: with a stored tag of 41 and a current
        // versionCode of 42, the event fires and 42 is saved, and the next launch on 42 sends
        // nothing.
        if (!appActivate.equals(appVersionTag)) {
            //此次激活的版本
            editor.putString("appActivate", appVersionTag);
            Analytics.trackLabeledEvent("AnalyticsAppActivate", "AnalyticsAppActivate", null);
        }
        // The install flag defaults to false, so the first launch sends the first-install event
        // and sets the flag to true for later launches.
        if (!appFirstInstall) {
            //记录应用安装后首次启动
            editor.putBoolean("AppFirstInstall", true);
            Analytics.trackLabeledEvent("AnalyticsAppFirstInstall", "AnalyticsAppFirstInstall", null);
        }
        // commit writes both keys synchronously, so they are stored before the config request
        // thread starts.
        editor.commit();
        // The statistics config request runs on its own thread, so calling configRequest does not
        // block init.
        new Thread(new ConfigRequest(analytics, configRequest, appKey)).start();

        // Activity的onResume()事件将会在应用由后台切换回前台（手机主屏或者另外一个app）的时候被调用
        lifecycleTracker = new ActivityTracker();
        // From here on, every activity start, resume and stop in the app goes through
        // ActivityTracker.
        getApplication().registerActivityLifecycleCallbacks(lifecycleTracker);

        // Weex模块初始化
        WeexConfig weexConfig = WeexConfig.getInstance();
        weexConfig.cache.registerComponents();
        LinkedList<String> nativeLibraries = new LinkedList<>();
        WeexImageAdapter imageAdapter = new WeexImageAdapter();
        // Only the image adapter and an empty native library list are set; every other adapter is
        // left null.
        WeexEngineConfig engineConfig = new WeexEngineConfig();
        engineConfig.httpAdapter = null;
        engineConfig.imgAdapter = imageAdapter;
        engineConfig.drawableLoader = null;
        engineConfig.utAdapter = null;
        engineConfig.storageAdapter = null;
        engineConfig.soLoader = null;
        engineConfig.jsExceptionAdapter = null;
        engineConfig.framework = null;
        engineConfig.webSocketAdapterFactory = null;
        engineConfig.classLoaderAdapter = null;
        engineConfig.apmGenerator = null;
        engineConfig.jsLibraryLoader = null;
        engineConfig.nativeLibraryList = nativeLibraries;
        // The engine is initialized before any component or module is registered.
        WXSDKEngine.initialize(getInstance().getApplication(), engineConfig);
        // All registrations share one try block, so a WXException from any of them skips the ones
        // after it. Each string is the name the Weex pages use to reach the native class.
        try {
            WXSDKEngine.registerComponent("lwxpassword-input", LWXSecurityEditText.class);
            WXSDKEngine.registerModule("lwxnavigator", LWXNavigatorModule.class);
            WXSDKEngine.registerModule("lwxlog", LWXLogModule.class);
            WXSDKEngine.registerModule("lwxhttp", LWXHttpModule.class);
            WXSDKEngine.registerModule("lwxcamera", LWXCameraModule.class);
            WXSDKEngine.registerModule("lwxsession", LWXSessionModule.class);
            WXSDKEngine.registerModule("lwxdialog", LWXDialogModule.class);
            WXSDKEngine.registerModule("lwxenv", LWXNativeEnvModule.class);
            WXSDKEngine.registerModule("lwxanalytics", LWXAnalyticsModule.class);
            WXSDKEngine.registerModule("lwxencrypt", LWXEncryptModule.class);
            WXSDKEngine.registerModule("lwxlbs", LWXLBSInfoModule.class);
            WXSDKEngine.registerModule("lwxsns", LWXSNSModule.class);
            WXSDKEngine.registerModule("lwxsaveinfo", LWXSaveInfoModule.class);
            WXSDKEngine.registerModule("lwxpermission", LWXCheckPermissionModule.class);
            WXSDKEngine.registerModule("lwxmsgcenter", LWXMessageCenterModule.class);
            WXSDKEngine.registerModule("lwxcache", LWXCacheModule.class);
            WXSDKEngine.registerModule("lwxprivacy", LWXPrivacyPolicyModule.class);
            WXSDKEngine.registerModule("lwxmakephone", LWXMakePhoneModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
        weexConfig.setWeexVersion(0);
    }

    /**
     * Persists the current user, then unregisters the screen-off receiver; an exception from
     * unregistering, such as for a receiver that was never registered, is ignored.
     */
    public void unregisterReceiver2() {
        UserStore.getInstance().saveUser(userSession.userInfo);
        try {
            getContext().unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    /**
     * 统计数据用户身份标识
     */
    public void updateAnalyticsUser() {
        // Builds a fresh property map and replaces Analytics.userProperties with it. The map holds
        // the mobile number and the channel, plus the core user id when one is stored under
        // "CoreUserId" followed by the mobile number.
        UserInfo userInfo = AppManager.getInstance().userSession.userInfo;
        Map<String, String> map = new ConcurrentHashMap<>();
        // ConcurrentHashMap rejects null values, so mobile must not be null; getChannel never
        // returns null because it falls back to "100".
        map.put("mobile", userInfo.mobile);
        String coreUserIdKey = "CoreUserId" + userInfo.mobile;
        String coreUserId = PreferenceHelper.getInstance().getString(coreUserIdKey, "");
        if (StringUtils2.isNotEmpty(coreUserId)) {
            map.put("coreUserId", coreUserId);
        }
        map.put("channelID", getChannel());
        Analytics.getInstance();
        Analytics.userProperties = map;
    }

    /**
     * 锁屏
     */
    public ScreenOffReceiver receiver;

    /**
     * An inner class, so it reads the enclosing manager's userSession and activityStack. When the
     * screen turns off while locked, and a logged-in user has a gesture password, it opens the
     * gesture lock screen over the top activity.
     */
    public class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((intent.getAction() != null) && intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                boolean isLocked = ToastUtil.isScreenLocked(context);
                UserInfo userInfo = userSession.userInfo;
                if (isLocked && userInfo.loggedIn && userInfo.hasGesturePwd()) {
                    if (activityStack.isEmpty()) return;
                    FragmentActivity activity = activityStack.getLast();
                    if (activity == null)
                        return;
                    // Compares class names so the lock screen is not opened on top of itself;
                    // SINGLE_TOP likewise reuses an instance that is already at the top.
                    if (!activity.getClass().getName().equals(LoginGestureLockActivity.class.getName())) {
                        Intent lockIntent = new Intent(activity, LoginGestureLockActivity.class);
                        lockIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        activity.startActivityForResult(lockIntent, 0x22);
                    }
                }
            }
        }
    }

    public Uri deepLink;
}
