/*
 * Android service that owns a background handler thread for config checks and a broadcast receiver
 * that exists while the service is bound. Binding registers CheckReceiver for the main-finish and
 * re-check actions, and unbinding unregisters it. triggerCheck posts an empty message that
 * ServiceHandler handles on the background looper. readConfig is a shared helper that reads an
 * installed JSON config without throwing.
 */
package com.fenvetix.platform.FileUpgrade;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import com.fenvetix.library.util.FileUtil;
import com.fenvetix.platform.common.PackageFileManager;

import java.io.File;

import org.json.JSONObject;

public class FileUpgradeService extends Service {
    private Looper looper;
    private ServiceHandler handler;
    private final LocalBinder binder = new LocalBinder(this);

    private CheckReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // The looper is fetched only after start, because the thread creates it while starting.
        HandlerThread thread = new HandlerThread("", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        looper = thread.getLooper();
        handler = new ServiceHandler(this, looper);
    }

    @Override
    public void onDestroy() {
        // Quitting the looper ends the background thread and discards messages still queued.
        looper.quit();
        super.onDestroy();
    }


    @Override
    public IBinder onBind(Intent intent) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fenvetix.platform.FileUpgrade.Main_Finish");
        intentFilter.addAction("com.fenvetix.platform.FileUpgrade.Re_Check");
        // Each bind creates a new receiver, and onUnbind unregisters whichever one was stored
        // last.
        receiver = new CheckReceiver(this);
        registerReceiver(receiver, intentFilter);
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        unregisterReceiver(receiver);
        return super.onUnbind(intent);
    }

    public final void triggerCheck() {
        // The message carries no data; ServiceHandler runs the full check for any message.
        handler.sendMessage(handler.obtainMessage());
    }

    static JSONObject readConfig(ConfigEntity config) {
        String configPath = PackageFileManager.getInstance().getRootPath() + File.separator + config.folder + File.separator + config.fileName;
        JSONObject result;
        try {
            // Any failure, such as a missing file or malformed JSON, yields an empty object, so
            // callers see no "config" section instead of an exception.
            result = new JSONObject(FileUtil.readFile(configPath));
        } catch (Exception e) {
            result = new JSONObject();
        }
        return result;
    }

    public static class LocalBinder extends Binder {
        final FileUpgradeService service;

        public LocalBinder(FileUpgradeService fileUpgradeService) {
            this.service = fileUpgradeService;
        }

    }
}
