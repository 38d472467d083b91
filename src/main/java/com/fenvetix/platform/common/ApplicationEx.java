/*
 * Sets up process-wide state when the app starts: the static instance, the debug flag, an
 * AppManager, a screen-off receiver, the security helper, Fabric crash reporting and LeanCloud
 * analytics. StrictMode logging is added only in debug builds. Every open activity is held in
 * activityStack, which is the same list as the one in app.config2.AppManager. finishAllActivities
 * closes them, then resets appManager and calls ExitHelper.onAppExit.
 */
package com.fenvetix.platform.common;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import androidx.fragment.app.FragmentActivity;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVOSServices;
import com.crashlytics.android.Crashlytics;
import com.fenvetix.exit.ExitHelper;
import com.fenvetix.foundation.FoundationConfig;
import com.fenvetix.foundation.LibApplicationEx;
import com.fenvetix.foundation.config.FeatureSwitch;
import com.fenvetix.foundation.security.SecurityHelper;
import com.fenvetix.platform.FileUpgrade.FileUpgradeManager;
import com.fenvetix.platform.manager.AppManager;

import app.core.AppConfig;

import io.fabric.sdk.android.Fabric;

import java.util.LinkedList;

import org.json.JSONObject;

public class ApplicationEx extends LibApplicationEx {

	@Override
	public void onCreate() {
		// Assigned before super.onCreate, so any code reached from the base setup already gets
		// this instance from getInstance2 or getInstance.
		instance2 = this;
		// Set before the base setup runs, and every later debug branch here reads
		// FoundationConfig.debug.
		FoundationConfig.setDebug(AppConfig.isTestMode());
		super.onCreate();

		appManager = new AppManager();
		
		//监听屏幕关闭的广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		screenOffReceiver = new ScreenOffReceiver(this);
		// Registered here and unregistered in onTerminate.
		registerReceiver(screenOffReceiver, filter);
		
		SecurityHelper.getInstance().init(this);
		
		//fabric
		String url = PropertiesUtil.getServerUrl().trim();
		FileUpgradeManager fManager = FileUpgradeManager.getInstance();
		JSONObject jsonObject = fManager.getConfig("platformparameter");
		// True only when the platformparameter config exists and its closeFabric flag is true, so
		// a missing config counts as false.
		boolean closeFabric = (jsonObject!=null)&& jsonObject.optBoolean("closeFabric", false);
		Fabric.with(this, new Crashlytics());
		// Example: a server URL starting with "http:" turns the feature switch off, and so does
		// closeFabric being true. Fabric.with has already run in both cases.
		if (!url.startsWith("https") || closeFabric) {
			FeatureSwitch.getInstance().enabled = false;
		}
		
 		//leancloud
        //初始化参数依次为 this, AppId, AppKey
		AVOSCloud.useAVCloudCN();
		// FoundationConfig.debug picks the debug or release AppId, AppKey and statistics server
		// together.
		String appId = FoundationConfig.debug ? "YOUR_DEBUG_APP_ID"
				: "YOUR_RELEASE_APP_ID";
		String appKey = FoundationConfig.debug ? "YOUR_DEBUG_APP_KEY"
				: "YOUR_RELEASE_APP_KEY";
        AVOSCloud.initialize(this, appId, appKey);
        AVOSCloud.setDebugLogEnabled(FoundationConfig.debug);
        String serverName = FoundationConfig.debug ? "http://10.5.31.10:8182" : "http://analytics.example:7080";
        AVOSCloud.setModuleServers(AVOSServices.STATISTICS_SERVICE, serverName);

		//统计接口
		AVAnalytics.setSessionContinueMillis(60 * 1000);
		AVAnalytics.setAppChannel(getChannel());
        AVAnalytics.start(this);
		AVAnalytics.enableCrashReport(this, true);

		//测试版本setStrictMode打开
		if (FoundationConfig.debug) {
			// StrictMode exists from API level 9 onward.
			if (android.os.Build.VERSION.SDK_INT >= 9) {
				// Starts from the current thread policy, detects all violations and only logs
				// them.
				StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(StrictMode.getThreadPolicy()).detectAll().penaltyLog()
						.build());
				StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().penaltyLog().detectLeakedSqlLiteObjects().build());
			}
		}


	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		unregisterReceiver(screenOffReceiver);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	// ----------------- activity manager related codes.    --------------
	
	public AppManager appManager;
	/**
	 * Shares the list object held by app.config2.AppManager, so both see the same entries. It is
	 * set at construction, before onCreate runs.
	 */
	public LinkedList activityStack = app.config2.AppManager.getInstance().activityStack;
	public boolean isExiting = false;
	public Uri launchUri;
	private ScreenOffReceiver screenOffReceiver;
	
	public final void finishAllActivities() {
		int size = activityStack.size();

		// Finishes from the last entry to the first. Each entry must be a FragmentActivity, or the
		// cast throws.
		for (int i = size - 1; i >= 0; i--) {
			((FragmentActivity)activityStack.get(i)).finish();
		}

		activityStack.clear();

		// appManager is set only in onCreate.
		appManager.reset();
		ExitHelper.onAppExit();
	}

	public static ApplicationEx getInstance2() {
		return instance2;
	}

	/**
	 * Null until onCreate runs.
	 */
	private static ApplicationEx instance2;

	/** The same instance as getInstance2, typed as this class for the platform's callers. */
	public static ApplicationEx getInstance() {
		return instance2;
	}

	/** The signed-in user's session; Session.reset clears it in place. */
	public com.fenvetix.platform.bean.Session session = new com.fenvetix.platform.bean.Session();
}
