/*
 * Service that runs the bundle signature check by calling BundleUpgrader's schedule() each time it
 * is started. The static start and stop helpers post their work to the UI thread. On Android O and
 * later the service is started as a foreground service, and onStartCommand creates a
 * low-importance notification channel and calls startForeground, as that platform requires after
 * startForegroundService. onDestroy removes that notification again.
 */
package com.fenvetix.platform.core.bundle;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.tasks.Task;

import app.config2.AppContext;
import app.config2.AppManager;

import app.bundle.upgrade2.BundleUpgrader;

import java.util.concurrent.Callable;

public class BundleCheckSignService extends Service {

    /**
     * Started beside BundleService (BundleAction), the same way: in the foreground on O and later.
     */
    public static void startSignCheck() {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Context context = AppContext.getInstance().context;
                Intent intent = new Intent(context, BundleCheckSignService.class);
                // From O onwards, background starts need startForegroundService. The matching
                // startForeground call is in onStartCommand.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
                return null;
            }
        }, Task.uiThreadExecutor);
    }

    /**
     * Stopping also runs on the UI thread. onDestroy then removes the foreground notification.
     */
    public static void stopSignCheck() {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Intent intent = new Intent(AppContext.getInstance().context, BundleCheckSignService.class);
                AppContext.getInstance().context.stopService(intent);
                return null;
            }
        }, Task.uiThreadExecutor);
    }

    @Override
    public void onDestroy() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Passing true removes the notification that onStartCommand posted.
            stopForeground(true);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Creating a channel that already exists is allowed, so repeated starts can safely run
        // this block again.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = "fenvetix";
            CharSequence channelName = "示例支付";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            NotificationManager notificationManager = (NotificationManager) AppManager.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
            // Notification id 1 is also used by BundleService, and both use the channel
            // "fenvetix".
            startForeground(1, new Notification.Builder(getApplicationContext(), channelId)
                    .setContentText("bundle更新服务")
                    .setContentTitle("示例支付")
                    .build());
        }

        // Every start command triggers schedule(), so two startSignCheck calls schedule twice.
        BundleUpgrader.getInstance().schedule();
        // Returns Service's default restart mode, unlike BundleService, which asks for its intent
        // to be redelivered.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
