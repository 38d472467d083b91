/*
 * Service that drives bundle upgrade checks on its own background thread. startUpdate starts it
 * from the UI thread with a RequestConfig (in the foreground on O and later), and onCreate starts
 * a BundleUpgradeThread and builds a Handler on its looper. Each start command stores the config
 * in UpgradeConfigStore and posts an UpgradeInfoRequest to that handler, together with
 * checkUpdateTask, which posts the UpgradeChecker singleton to the same handler when run.
 * onDestroy cancels all BundleDownloadTask work and quits the looper.
 */
package com.fenvetix.platform.core.bundle;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.tasks.Task;

import app.config2.AppContext;
import app.config2.AppManager;

import app.bundle.upgrade2.UpgradeConfigStore;
import app.bundle.upgrade2.UpgradeChecker;
import app.bundle.upgrade2.BundleUpgradeThread;
import app.bundle.upgrade2.BundleDownloadTask;
import app.bundle.upgrade2.UpgradeInfoRequest;
import app.bundle.upgrade2.RequestConfig;

import java.util.concurrent.Callable;

public class BundleService extends Service {

    /**
     * Both fields are written in onCreate on the main thread. They are volatile so other threads
     * that post work through postToHandler see the values set there.
     */
    public volatile Handler handler;
    public volatile Looper looper;

    /**
     * The config travels as a Serializable extra under "parameter". onStartCommand reads it back
     * and depends on it.
     */
    public static void startUpdate(final RequestConfig config) {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Intent intent = new Intent(AppContext.getInstance().context, BundleService.class);
                intent.putExtra("parameter", config);
                Context context = AppContext.getInstance().context;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
                return null;
            }
        }, Task.uiThreadExecutor);
    }

    public static void stopUpdate() {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Intent intent = new Intent(AppContext.getInstance().context, BundleService.class);
                AppContext.getInstance().context.stopService(intent);
                return null;
            }
        }, Task.uiThreadExecutor);
    }

    /**
     * Precondition: the service's onCreate must have run, because handler is null before that.
     */
    public static void postToHandler(BundleService service, Runnable runnable) {
        service.handler.post(runnable);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Work posted to the handler runs on this thread, one task after another.
        BundleUpgradeThread thread = new BundleUpgradeThread();
        thread.start();

        looper = thread.getLooper();
        handler = new Handler(looper);
    }

    @Override
    public void onDestroy() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        // Pending downloads are cancelled before the looper quits, and the looper then drops any
        // runnables still queued.
        BundleDownloadTask.cancelAll();
        looper.quit();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = "fenvetix";
            CharSequence channelName = "示例支付";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            NotificationManager notificationManager = (NotificationManager) AppManager.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
            startForeground(1, new Notification.Builder(getApplicationContext(), channelId)
                    .setContentText("bundle更新服务")
                    .setContentTitle("示例支付")
                    .build());
        }

        // intent is used without a null check. START_REDELIVER_INTENT below makes a system restart
        // deliver the last intent again instead of null.
        RequestConfig config = (RequestConfig) intent.getSerializableExtra("parameter");
        // Stores this request's config before the request is queued, so the request can use it
        // when it runs.
        UpgradeConfigStore.getInstance().setListener(false, config);
        // checkUpdateTask is handed to the request so that the UpgradeChecker can be queued on the
        // same thread.
        UpgradeInfoRequest request = new UpgradeInfoRequest(checkUpdateTask);
        handler.post(request);

        // If the process dies, the system restarts the service and redelivers the last intent,
        // which carries the same RequestConfig.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Posts the UpgradeChecker singleton to this service's handler, so the check runs on the
     * upgrade thread whichever thread calls run().
     */
    public final Runnable checkUpdateTask = new Runnable() {
        @Override
        public void run() {
            postToHandler(BundleService.this, UpgradeChecker.getInstance());
        }
    };
}
