/*
 * Application subclass that sets up process-wide services once at startup and keeps a list of open
 * activities. onCreate publishes the singleton, then in order: configures the platform
 * environment, loads the encrypted database libraries, creates the UserManager and registers a
 * screen-off receiver. It then rebuilds the shared OkHttp client with an interceptor and a
 * persistent cookie jar, loads the package whitelist from XML, and starts crash reporting and
 * statistics. In debug builds it also enables StrictMode and sets the logger level.
 * finishAllActivities finishes every recorded activity and clears the session state.
 */
package com.fenvetix.android.app;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVOSServices;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.CustomEvent;
import com.fenvetix.foundation.analytics.AnswersTracker;
import app.config2.AppManager;
import app.config2.AppManager.ScreenOffReceiver;
import app.database.DatabaseHelper;
import com.fenvetix.android.common.security.PackageWhitelist;
import app.user.UserManager;
import app.bundle.upgrade.ConfigManager;
import com.fenvetix.android.net.RequestInterceptorFactory;
import com.fenvetix.foundation.http.HttpClientHolder;
import app.http.cookie.PersistentCookieJar;
import app.http.cookie.cache.CookieCache;
import app.http.cookie.persistence.CookiePersistor;
import com.fenvetix.foundation.log.Logger;
import com.fenvetix.platform.PlatformConfig;
import com.fenvetix.foundation.LibApplicationEx;
import com.fenvetix.platform.util.AppInfoUtil;
import com.fenvetix.platform.util.ConfigUtil;
import app.session.SessionCache;

import java.util.LinkedList;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONObject;

/**
 * 继承 {@link com.fenvetix.foundation.LibApplicationEx}， 作用：
 * <ol>
 * <li>管理当前的 {@link app.user.UserManager} 实例.</li>
 * <li>管理当前所有的 {@link android.support.v4.app.FragmentActivity} 实例, 方便通过
 * {@link #finishAllActivities()} 一次性全部销毁.</li> </ol>
 *
 */
public class ApplicationEx extends LibApplicationEx {

    public UserManager sessionManager;
    /**
     * log所有的 {@link FragmentActivity} 实例，方便一次并销毁
     */
    public LinkedList activities;
    public Uri uri;
    public boolean isReady = false;

    private static ApplicationEx instance;

    /**
     * Returns null until onCreate has run.
     */
    public static ApplicationEx getInstance() {
        return instance;
    }

    public ApplicationEx() {
        // Untyped list; finishAllActivities casts each element to FragmentActivity, so anything
        // else placed here would throw ClassCastException there.
        activities = new LinkedList();
    }

    /**
     *
     * <ol>
     * <li>初始化第三方数据库.</li>
     * <li>创建 {@link UserManager}.</li>
     * <li>注册 {@link ScreenOffReceiver}.</li>
     * <li>添加网络拦截器及 Cookie 存储.</li>
     * <li>加载配制文件中的 {@link PackageWhitelist}.</li>
     * <li>初始化 Crashlytics 与 LeanCloud.</li> </ol>
     */
    @Override
    public void onCreate() {
        // Assigned before super.onCreate so any code reached from the base class's onCreate
        // through getInstance sees this object.
        instance = this;
        super.onCreate();

        // 初始化请求配制
        PlatformConfig.init(ConfigUtil.getEnvironment());

        // 仅在调试环境下引用
        if (PlatformConfig.debug) {
            com.d.a.a_2 debugInstance = com.d.a.a_2.a;
        }

        // 初始化第三方数据库
        SQLiteDatabase.loadLibs(DatabaseHelper.getInstance(this).context);

        // 初始化 Session Manager.
        sessionManager = new UserManager();

        // 注册锁屏广播并处理以响应锁屏事件.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

        // The receiver is an inner class bound to the AppManager singleton. It is kept in a field
        // so onTerminate unregisters the same object.
        screenOffReceiver = AppManager.getInstance().new ScreenOffReceiver();
        registerReceiver(screenOffReceiver, intentFilter);

        // 初始化网络拦截器及 Cookie 存储
        PersistentCookieJar cookieStore = new PersistentCookieJar(new CookieCache(),
                new CookiePersistor(this));
        // The client is rebuilt twice: first with the interceptor, then with the cookie jar. The
        // second builder starts from the client the first one produced, so the final client keeps
        // both; starting from an older client would drop the interceptor.
        OkHttpClient.Builder interceptorBuilder = HttpClientHolder.getInstance().client.newBuilder();
        HttpClientHolder clientHolder = HttpClientHolder.getInstance();
        Interceptor interceptor = (Interceptor) RequestInterceptorFactory.instance.create();
        interceptorBuilder.interceptors().add(interceptor);
        clientHolder.client = interceptorBuilder.build();
        HttpClientHolder cookieHolder = HttpClientHolder.getInstance();
        OkHttpClient.Builder cookieBuilder = cookieHolder.client.newBuilder();
        cookieBuilder.cookieJar(cookieStore);
        cookieHolder.client = cookieBuilder.build();

        // 加载 res/xml/special.xml 中的白名单
        PackageWhitelist whitelist = PackageWhitelist.getInstance();
        // Entries are cleared before loading, so calling this again does not add duplicates.
        whitelist.entries.clear();
        // getIdentifier returns 0 when no resource is found; the lookup tries the class's package
        // name first, then the application package, and only logs a warning if both fail.
        int identifier = getResources().getIdentifier("special", "xml", getClass().getPackage().getName());
        if (identifier == 0 && (identifier = getResources().getIdentifier("special", "xml", getPackageName())) == 0) {
            Logger.warn("res/xml/special.xml is missing!");
        } else {
            whitelist.load(getResources().getXml(identifier));
        }

        String basicURL = ConfigUtil.getBaseUrl().trim();
        JSONObject platformParameter = ConfigManager.getInstance().getTagConfig("platformparameter");
        // True only when the platformparameter config exists and sets closeFabric; a missing key
        // counts as false.
        boolean closeFabric = platformParameter != null && platformParameter.optBoolean("closeFabric", false);
        a.a.a.a.f.a(this, new Crashlytics());
        // Answers tracking is turned off for any base URL not starting with "https" and whenever
        // closeFabric is set.
        if (!basicURL.startsWith("https") || closeFabric) {
            AnswersTracker.getInstance().enabled = false;
        }

        // Init Crashlytics Answer
        String trackUserTextFliter = String.format("%s(%s)", AppInfoUtil.getVersionName(this), AppInfoUtil.getVersionCode(this));
        AnswersTracker.getInstance().logEvent(new CustomEvent("channel").putCustomAttribute(trackUserTextFliter, getChannel()));

        // LeanCloud 统计
        AVOSCloud.useAVCloudCN();
        // The debug flag selects both the identifier pair and the statistics server.
        String leancloudAppId = PlatformConfig.debug ? "DEBUG_LEANCLOUD_APP_ID" : "RELEASE_LEANCLOUD_APP_ID";
        String leancloudAppKey = PlatformConfig.debug ? "DEBUG_LEANCLOUD_APP_KEY" : "RELEASE_LEANCLOUD_APP_KEY";
        AVOSCloud.initialize(this, leancloudAppId, leancloudAppKey);
        AVOSCloud.setDebugLogEnabled(PlatformConfig.debug);
        String leancloudServer = PlatformConfig.debug ? "http://203.0.113.10:8182" : "http://stats.example:7080";
        AVOSCloud.setModuleServers(AVOSServices.STATISTICS_SERVICE, leancloudServer);
        // A gap of up to 60 000 ms still counts as the same analytics session.
        AVAnalytics.setSessionContinueMillis(60 * 1000);
        AVAnalytics.setAppChannel(getChannel());
        AVAnalytics.start(this);
        AVAnalytics.enableCrashReport(this, true);

        // 启用 StrictMode.
        if (PlatformConfig.debug && Build.VERSION.SDK_INT >= 9) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(StrictMode.getThreadPolicy()).detectAll().penaltyLog().build());
            StrictMode.setVmPolicy(
                    new StrictMode.VmPolicy.Builder().penaltyLog().detectLeakedSqlLiteObjects().build());
        }

        // 设置日志相关配制.
        Logger.getInstance().level = PlatformConfig.debug ? 2 : 8;
        Logger.getInstance().tag = "AppDebug";
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Unregisters the receiver registered in onCreate.
        unregisterReceiver(screenOffReceiver);
    }

    /**
     * log所有的activity的实体，退出应用时调用此方法将activity全部销毁
     */
    public final void finishAllActivities() {
        // Counts down from size - 1 to 0, so activities are finished from the last added to the
        // first; an empty list exits at once. The list is cleared afterwards because finish does
        // not remove entries from it.
        LinkedList activities = this.activities;
        int size = activities.size();
        while (true) {
            size--;
            if (size < 0) {
                break;
            }
            ((FragmentActivity) activities.get(size))
                    .finish();
        }
        activities.clear();
        sessionManager.clear();
        SessionCache.clear();
    }

    // Receives the screen-off broadcasts.
    private ScreenOffReceiver screenOffReceiver;

}
