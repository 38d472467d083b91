/*
 * Runs the app's startup in two stages. start records the listener and compares the current app
 * version with the one saved under "app_code", saving it when different and otherwise restoring
 * the session. It then calls checkUpgrade, passing itself as the runnable that the check's
 * completion task runs. run registers the bundle manager, starts device monitoring, uploads stored
 * swipe records once, and starts network log upload and push registration on an IO thread. It then
 * starts the security guard, fetches payment codes and tells the listener whether the version
 * changed.
 */
package app.common;

import org.greenrobot.eventbus.EventBus;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.fenvetix.android.activity.main.MainActivity;
import com.fenvetix.android.common.security.SecurityService;

import app.agreement.PaymentCodeConfig;
import app.analytics.Analytics;
import app.bundle.upgrade.BundleUpgradeManager;
import app.bundle.upgrade.UpgradeChecker;
import app.bundle.upgrade.UpgradeStateEvent;
import app.bundle.util.AppVersionUtils;
import app.networklog.NetworkLogger;
import app.config2.AppContext;
import app.config2.AppManager;
import app.db.CacheDatabase;
import app.http.RequestParams;
import app.log.LogHub;
import app.net.MtsRequestCallback;
import app.http.HttpClient;
import app.swipe.SwipeRecordStore;
import app.swipe.SwipeRecordUploader;
import app.upgrade2.SessionHelper;
import app.util2.StringUtils2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class StartupTask implements Runnable {

    /**
     * Created lazily by getInstance with double-checked locking.
     */
    public volatile static StartupTask instance;

    /**
     * Written by start and read by run, so run reports the result of the latest start.
     */
    public boolean appCodeChanged = false;
    public InitListener callback;

    public StartupTask() {
    }

    public static StartupTask getInstance() {
        if (instance == null) {
            synchronized (StartupTask.class) {
                if (instance == null)
                    instance = new StartupTask();
            }
        }
        return instance;
    }

    @Override
    public void run() {
        // Registering here delivers any sticky BundleList or DownloadResult posted during the
        // upgrade check.
        BundleUpgradeManager.getInstance().registerBus();
        DeviceDataReporter.getInstance().startMonitor();
        // Posted sticky with its message unset, so later subscribers also receive it.
        EventBus.getDefault().postSticky(new UpgradeStateEvent());

        SwipeRecordUploader uploader = SwipeRecordUploader.getInstance();
        // The started flag means records are loaded and uploaded only on the first run that finds
        // it false.
        if (!uploader.started) {
            uploader.started = true;
            // Cleared before reloading so the in-memory list matches the store rather than
            // appending duplicates.
            uploader.records.clear();
            uploader.records.addAll(SwipeRecordStore.getInstance().loadRecords());
            if (uploader.records.size() > 0) {
                uploader.upload();
            }
        }

        // The observable never emits; subscribing only runs this body on an IO thread, and since
        // no error consumer is given, an exception here goes to RxJava's global error handler.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                NetworkLogger.getInstance().startUpload();
                registerInstallation();
            }
        }).subscribeOn(Schedulers.io()).subscribe();

        // Logs the current minutes and seconds.
        LogHub.debug("StartInit over:", new SimpleDateFormat("mm : ss").format(System.currentTimeMillis()));
        SecurityService.startGuard();
        PaymentCodeConfig.getInstance().fetchPaymentCodeList();
        // The listener is called on whichever thread runs this method, after the IO work has only
        // been scheduled.
        if (callback != null)
            callback.onInitFinished(appCodeChanged);
    }

    public void start(InitListener listener) {
        callback = listener;
        final String appCode = AppVersionUtils.getAppVersion(AppManager.getInstance().getContext());
        // Default "" makes a first launch count as a changed version.
        String cache = PreferenceHelper.getInstance().preferences.getString("app_code", "");
        appCodeChanged = !cache.equals(appCode);
        // A new version is saved and the session is not restored here; an unchanged version
        // restores the saved session instead.
        if (appCodeChanged) {
            PreferenceHelper helper = PreferenceHelper.getInstance();
            helper.editor.putString("app_code", appCode);
            helper.save();
        } else {
            SessionHelper.getInstance();
            SessionHelper.restore();
        }

        // appCodeChanged is passed as anabolism, so a new app version also updates the sub version
        // around the check.
        UpgradeChecker.getInstance().checkUpgrade(appCodeChanged, this);
    }

    /**
     * Called on an IO thread from run; besides push setup it records launch, activation and
     * first-install analytics.
     */
    public final void registerInstallation() {
        final AVInstallation installation = AVInstallation.getCurrentInstallation();
        // The callback logs success or failure, then sends the installation id and object id to
        // the server whether or not the save failed.
        installation.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                Map<String, String> props = new HashMap<>();
                props.put("label", e == null ? "saveDeviceTokenSuccess" : "saveDeviceTokenFail");
                try {
                    // If reading the id throws, the event is tracked without a token.
                    props.put("token", AVInstallation.getCurrentInstallation().getInstallationId());
                } catch (Exception ignored) {

                }
                Analytics.trackEvent("pushTrace", props);

                RequestParams map = StringUtils2.newParams((Map) null,
                        "PushToken", AVInstallation.getCurrentInstallation().getInstallationId(),
                        "ObjectId", AVInstallation.getCurrentInstallation().getObjectId());
                HttpClient.request("common/upPushToken.do").setParams(map).setCallback(new MtsRequestCallback()).execute();
            }
        });
        //设置默认打开的 Activity
        PushService.setDefaultPushCallback(AppManager.getInstance().getContext(), MainActivity.class);
        // Subscribes to the "public" channel, opening MainActivity.
        PushService.subscribe(AppManager.getInstance().getContext(), "public", MainActivity.class);

        // Two separate stores: the "AppVersionCode" preference tracks activation per version,
        // while the CacheDatabase entry records only the first installed version.
        String appInstallVersion = PreferenceHelper.getInstance().preferences.getString("AppVersionCode", "");
        String appCode = AppVersionUtils.getAppVersion(AppManager.getInstance().getContext());
        String installCode = CacheDatabase.getInstance().getOrDefault("FirstInstallVersionCode", "");

        // appLaunch is tracked on every call, labelled with the current version.
        Analytics.trackLabeledEvent("appLaunch", appCode,"");

        // With "5.1" saved and "5.2" running, appActivate is sent with label "5.2" and "5.2" is
        // saved, so later launches of 5.2 skip it.
        if (!appCode.equals(appInstallVersion)) {
            Map<String, String> props = new HashMap<>();
            props.put("refChannelId", AppContext.getInstance().getChannel());
            props.put("label", appCode);
            Analytics.trackEvent("appActivate", props);
            PreferenceHelper.getInstance().putString("AppVersionCode", appCode);
        }

        // Tracked only when no first-install version is stored; once saved, later calls skip it
        // while the entry remains.
        if (installCode == null || installCode.length() == 0) {
            Map<String, String> props = new HashMap<>();
            props.put("refChannelId", AppContext.getInstance().getChannel());
            props.put("label", appCode);
            Analytics.trackEvent("AppFirstInstall", props);
            CacheDatabase.getInstance().save("FirstInstallVersionCode", appCode);
        }
    }

    public interface InitListener {
        /**
         * Receives whether start found a different app version from the saved one.
         */
        void onInitFinished(boolean appVersionChanged);
    }
}
