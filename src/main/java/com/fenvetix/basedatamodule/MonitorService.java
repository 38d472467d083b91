/*
 * Runs upload work on its own HandlerThread. The static helpers post storage and notify events to
 * the default EventBus; the service registers in onCreate, receives them on the main thread and
 * passes StorageUploadProcessor work to the worker handler. The service must already be running
 * when an event is posted, because EventBus delivers only to registered subscribers. On Android O
 * and later it runs in the foreground with a low-importance notification.
 */
package com.fenvetix.basedatamodule;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

import datamodule.CycleUploadProcessor;
import datamodule.StorageUploadProcessor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MonitorService extends Service {

    /**
     * Uses the application context so no activity is held; on O and later startForegroundService
     * is required, and the service then calls startForeground in onCreate and onStartCommand.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), MonitorService.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }

    }

    /**
     * 启动存储上传
     *
     * @param moduleName 模块名
     */
    public static void postStorageEvent(String moduleName) {
        StorageEvent storageEvent = new StorageEvent();
        storageEvent.message = moduleName;
        EventBus.getDefault().post(storageEvent);
    }

    /**
     * 启动消息通知上传
     *
     * @param moduleName 模块名
     */
    public static void postNotifyEvent(String moduleName) {
        NotifyEvent notifyEvent = new NotifyEvent();
        notifyEvent.message = moduleName;
        EventBus.getDefault().post(notifyEvent);
    }

    /**
     * Both are set once in onCreate and read from event handlers; the handler queues work onto the
     * worker thread.
     */
    public volatile Looper looper;
    public volatile Handler handler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundWithChannel();
        }

        HandlerThread handlerThread = new HandlerThread("MonitorService");
        // The thread is started before getLooper, which blocks until the looper exists.
        handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new Handler(looper);
        // Registering last ensures handler is set before any subscriber method can use it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Quitting the looper ends the worker thread and drops work still queued on it.
        looper.quit();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundWithChannel();
        }
        // If the process is killed, the system restarts the service and redelivers the last
        // intent.
        return START_REDELIVER_INTENT;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void storage(StorageEvent storageEvent) {
        StorageUploadProcessor processor = StorageUploadProcessor.getInstance();
        String message = storageEvent.message;
        // The module name is replaced only while the processor is idle, so a running upload keeps
        // its name; the processor is posted either way.
        if (!processor.isRunning()) {
            processor.moduleName = message;
        }
        handler.post(StorageUploadProcessor.getInstance());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notify(NotifyEvent notifyEvent) {
        // Runs on the worker thread: it marks work as pending, overwrites the module name
        // unconditionally and then queues the processor on its own handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                StorageUploadProcessor processor = StorageUploadProcessor.getInstance();
                String message = notifyEvent.message;
                processor.pending.set(true);
                processor.moduleName = message;
                processor.handler.post(processor);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cycle(CycleEvent cycleEvent) {
        CycleUploadProcessor.getInstance();
        // always ends in a NullPointerException
        throw null;
    }

    public static class BaseEvent {
        public String message;
    }

    public static class StorageEvent extends BaseEvent {// 存储事件
    }

    public static class NotifyEvent extends BaseEvent {// 消息通知事件
    }

    public static class CycleEvent extends BaseEvent {// 周期上传事件
        /**
         * The protected constructor limits creation to this package and subclasses.
         */
        protected CycleEvent() {
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public final void startForegroundWithChannel() {
        // The same string serves as channel id and notification channel; creating a channel that
        // already exists does not add another one.
        String channelName = "samplepay";
        NotificationChannel chan = new NotificationChannel(channelName, "示例支付", NotificationManager.IMPORTANCE_LOW);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        Notification.Builder builder = new Notification.Builder(getApplicationContext(), channelName);

        Notification notification = builder.build();
        // The id is non-zero, as startForeground requires.
        startForeground(1, notification);
    }

}
