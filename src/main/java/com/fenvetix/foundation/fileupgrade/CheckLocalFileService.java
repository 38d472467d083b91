/*
 * Runs the local-file check off the main thread. Each start command hands a new
 * CheckLocalFileTask, which gets this service and the start id, to a one-thread executor. A
 * background-priority HandlerThread is created in onCreate and stopped in onDestroy, and
 * sendHandlerMessage posts coded messages to its CheckHandler.
 */
package com.fenvetix.foundation.fileupgrade;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CheckLocalFileService extends Service {

    CheckHandler handler;

    public CheckLocalFileService() {
    }

    // Posts a message with the given code and argument to the worker handler.
    void sendHandlerMessage(int what, int arg1) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.arg1 = arg1;
        handler.sendMessage(message);
    }

    @Override
    public void onCreate() {
        HandlerThread thread = new HandlerThread("CheckLocalFileService", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        // Android calls onCreate before any onStartCommand, so handler is already set when tasks
        // run with this service.
        handler = new CheckHandler(this, thread.getLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the looper ends the HandlerThread, and messages still queued for CheckHandler
        // are dropped.
        handler.getLooper().quit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Each start gets its own single-thread executor; shutdown lets the queued task run to the
        // end and then frees the thread, without blocking onStartCommand.
        ExecutorService executor = Executors.newFixedThreadPool(1);
        executor.execute(new CheckLocalFileTask(this, startId));
        executor.shutdown();

        // Asks the system to restart the service and redeliver the last intent if the process is
        // killed before the start is finished.
        return START_REDELIVER_INTENT;
    }

}
