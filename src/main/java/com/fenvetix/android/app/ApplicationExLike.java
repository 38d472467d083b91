/*
 * Application delegate that installs patch loading when the base context is attached, then starts
 * the app's shared services in onCreate. The order of steps in onCreate matters: the user session
 * and screen-off receiver come first, then logging, the shared HTTP client, account-based data and
 * privacy setup, crash reporting, stats, lifecycle tracking and the Weex engine. Most steps read
 * the context held by AppContext. The receiver stored in AppManager during onCreate is the one
 * onTerminate unregisters.
 */
package com.fenvetix.android.app;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import okhttp3.OkHttpClient;

import com.avos.avoscloud.AVOSCloud;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.CustomEvent;
import com.fenvetix.android.EnvConfig;
import com.fenvetix.foundation.analytics.EventTracker;
import com.fenvetix.android.bundleupgrade.patch.tinker.TinkerLogger;
import com.fenvetix.android.bundleupgrade.patch.tinker.TinkerSetup;
import com.fenvetix.android.common.AccountInfo;
import com.fenvetix.android.common.init.AppInitializer;
import app.user.UserManager;
import com.fenvetix.android.net.NetworkInterceptors;
import com.fenvetix.basedatamodule.DataModule;
import com.fenvetix.foundation.http.HttpManager;
import com.fenvetix.foundation.http.support.CommonInterceptors;
import app.config2.AppContext;
import app.config2.AppManager;
import app.http.cookie.PersistentCookieJar;
import app.http.cookie.cache.CookieCache;
import app.http.cookie.persistence.CookiePersistor;
import com.fenvetix.foundation.log.Logger;
import com.fenvetix.jrweex.component.LWXRichTextComponent;
import com.fenvetix.jrweex.component.LWXWebComponent;
import com.fenvetix.jrweex.module.LWXContactsModule;
import com.fenvetix.platform.app.AppLike;
import com.fenvetix.platform.util.AppInfo;
import com.fenvetix.privacyinfo.PrivacyInfo;
import com.fenvetix.stats.StatsAgent;
import com.fenvetix.weex.WeexAdapter;
import com.fenvetix.weex.WeexLoader;
import com.fenvetix.weex.module.LWXAnalyticsModule;
import com.fenvetix.weex.module.LWXCameraModule;
import com.fenvetix.weex.module.LWXDialogModule;
import com.fenvetix.weex.module.LWXEncryptModule;
import com.fenvetix.weex.module.LWXHttpModule;
import com.fenvetix.weex.module.LWXLogModule;
import com.fenvetix.weex.module.LWXNativeEnvModule;
import com.fenvetix.weex.module.LWXNavigatorModule;
import com.fenvetix.weex.module.LWXSessionModule;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import io.fabric.sdk.android.Fabric;

public class ApplicationExLike extends AppLike {

    public ApplicationExLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                             long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    /**
     * Forwards to the wrapped Application. Application.registerActivityLifecycleCallbacks exists
     * only from API level 14, hence the annotation.
     */
    @TargetApi(14)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        getApplication().registerActivityLifecycleCallbacks(callback);
    }

    @Override
    public void onBaseContextAttached(Context context) {
        // super runs first so the delegate has its base context before the patch setup below. That
        // setup registers this delegate, then prepares, configures and finally installs it.
        super.onBaseContextAttached(context);
        TinkerSetup.setApplicationLike(this);
        TinkerSetup.prepare();
        TinkerSetup.configure();
        com.tencent.tinker.lib.e.a_2.a(new TinkerLogger());
        TinkerSetup.install(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();

        AppManager appContext = AppManager.getInstance();
        AppInitializer.preInit();
        AppInitializer.init();
        appContext.userSession = new UserManager();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // ScreenOffReceiver is an inner class of AppManager, so it needs that instance to be
        // created. It is kept in AppManager so onTerminate can unregister the same object.
        appContext.receiver = appContext.new ScreenOffReceiver();
        AppContext.getInstance().context.registerReceiver(appContext.receiver, filter);

        im.wangchao.catcher.a_2.a();
        AppContext.getInstance();
        Logger.getInstance().level = 8;
        Logger.getInstance().tag = "ExampayDebug";
        TinkerLogger.init();

        // Shared HTTP client with a persistent cookie jar
        CookieCache cookieCache = new CookieCache();
        Context context = AppContext.getInstance().context;
        CookiePersistor cookiePersistor = new CookiePersistor(context);
        PersistentCookieJar cookieJar = new PersistentCookieJar(cookieCache, cookiePersistor);
        // The network interceptor and the persistent cookie jar are fixed on this first client,
        // which then serves only as the base for the client stored below.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(NetworkInterceptors.INSTANCE.getInterceptor());
        builder.cookieJar(cookieJar);
        OkHttpClient client = builder.build();

        HttpManager httpManager = HttpManager.getInstance();
        // newBuilder starts from this client's settings, so the cookie jar and network interceptor
        // carry over to the new builder.
        OkHttpClient.Builder clientBuilder = client.newBuilder();
        // List.contains compares with equals, so the common interceptor is added only when an
        // equal interceptor is not already in the list. This keeps it from being added twice.
        if (!clientBuilder.interceptors().contains(CommonInterceptors.INSTANCE.getInterceptor())) {
            clientBuilder.addInterceptor(CommonInterceptors.INSTANCE.getInterceptor());
        }
        httpManager.client = clientBuilder.build();

        // Account values are loaded before the data module and privacy setup read the user id,
        // token and device id from AccountInfo.
        AccountInfo.load();
        DataModule dataModule = DataModule.getInstance();
        AppContext.getInstance();
        dataModule.init(AppContext.getInstance().context, AccountInfo.getUserId(), AccountInfo.getToken(), AccountInfo.getDeviceId());

        AppContext.getInstance();
        Context privacyContext = AppContext.getInstance().context;
        PrivacyInfo privacyInfo = new PrivacyInfo(privacyContext);
        privacyInfo.token = AccountInfo.getToken();
        privacyInfo.collect(AccountInfo.getUserId(), AccountInfo.getDeviceId(), null, null);
        Fabric.with(AppContext.getInstance().context, new Crashlytics());

        // The version name and code are joined as name(code). For example, name 2.1 and code 15
        // give 2.1(15), which becomes the attribute key, with the channel as its value.
        String format = String.format("%s(%s)", AppInfo.getVersionName(AppContext.getInstance().context), AppInfo.getVersionCode(AppContext.getInstance().context));
        EventTracker.getInstance().logCustom(new CustomEvent("channel").putCustomAttribute(format, AppContext.getInstance().getChannel()));

        AVOSCloud.useAVCloudCN();
        // Every id, key and endpoint in this block is chosen from the same EnvConfig.useTestEnv
        // flag, so all of them come from one environment.
        String appId = EnvConfig.useTestEnv.booleanValue() ? "YOUR_TEST_APP_ID" : "YOUR_APP_ID";
        String appKey = EnvConfig.useTestEnv.booleanValue() ? "YOUR_TEST_APP_KEY" : "YOUR_APP_KEY";
        String statsUrl = EnvConfig.useTestEnv.booleanValue() ? "http://10.5.31.13:16980" : "http://stats.exampay.example:7080";
        String configAppId = EnvConfig.useTestEnv.booleanValue() ? "YOUR_TEST_APP_ID" : "YOUR_APP_ID";
        // The path /statistics-config/queryStatisticsConfig is appended to whichever base the flag
        // picks.
        String configUrl = (EnvConfig.useTestEnv.booleanValue() ? new StringBuilder("http://10.5.31.13:6080/pmobile") : new StringBuilder("https://mts.exampay.example:9443/pmobile"))
                .append("/statistics-config/queryStatisticsConfig").toString();
        StatsAgent.init(AppContext.getInstance().context, appId, appKey, statsUrl, AppContext.getInstance().getChannel(), configUrl, configAppId);

        // Lifecycle tracking is registered directly on the AppContext application, not through
        // this class's forwarding method.
        AppContext.getInstance().application.registerActivityLifecycleCallbacks(new LifecycleTracker());
        WeexLoader weexLoader = WeexLoader.getInstance();
        // A WXException from any call here skips the rest of this block. It is only printed, and
        // startup continues.
        try {
            WXSDKEngine.b("lwxweb", LWXWebComponent.class);
            WXSDKEngine.b("lwx-text", LWXRichTextComponent.class);
            WXSDKEngine.a("lwxcontacts", LWXContactsModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
        com.taobao.weex.d.a_2 initializeConfig = new com.taobao.weex.d.a_2();
        // The WeexAdapter set here reaches config through the copy from initializeConfig.b into
        // config.c below.
        initializeConfig.b = new WeexAdapter();
        com.taobao.weex.d config = new com.taobao.weex.d((byte) 0);
        config.a = initializeConfig.a;
        config.c = initializeConfig.b;
        config.b = initializeConfig.c;
        config.d = initializeConfig.d;
        config.e = initializeConfig.e;
        config.f = initializeConfig.f;
        config.g = initializeConfig.g;
        config.k = initializeConfig.j;
        config.h = initializeConfig.h;
        config.i = initializeConfig.k;
        config.j = initializeConfig.i;
        AppContext.getInstance();
        WXSDKEngine.a(AppContext.getInstance().application, config);
        // These calls run only after the engine call above with the copied config. As in the first
        // block, one WXException skips the remaining calls.
        try {
            WXSDKEngine.a("lwxnavigator", LWXNavigatorModule.class);
            WXSDKEngine.a("lwxlog", LWXLogModule.class);
            WXSDKEngine.a("lwxhttp", LWXHttpModule.class);
            WXSDKEngine.a("lwxcamera", LWXCameraModule.class);
            WXSDKEngine.a("lwxsession", LWXSessionModule.class);
            WXSDKEngine.a("lwxdialog", LWXDialogModule.class);
            WXSDKEngine.a("lwxenv", LWXNativeEnvModule.class);
            WXSDKEngine.a("lwxanalytics", LWXAnalyticsModule.class);
            WXSDKEngine.a("lwxencrypt", LWXEncryptModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
        // Runs last, after both groups of calls have been attempted.
        weexLoader.load(0);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        AppManager appContext = AppManager.getInstance();
        // unregisterReceiver throws if the receiver was never registered. Any exception here is
        // swallowed so termination can proceed.
        try {
            AppContext.getInstance().context.unregisterReceiver(appContext.receiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        AppContext.getInstance();
    }
}
