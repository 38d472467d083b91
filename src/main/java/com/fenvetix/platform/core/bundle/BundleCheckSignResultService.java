/*
 * Receives the results of the bundle signature check and publishes them as a sticky EventBus
 * BundleList. sendCheckResults starts this IntentService from the UI thread with the list
 * attached. Before publishing, the handler kills any running process whose name matches
 * BundleCheckSignService's process. Any exception in either step is swallowed.
 */
package com.fenvetix.platform.core.bundle;

import org.greenrobot.eventbus.EventBus;
import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import app.tasks.Task;

import app.config2.AppContext;

import app.bundle.upgrade2.BundleList;
import app.bundle.upgrade2.Bundle2;

import app.util2.ProcessUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

public class BundleCheckSignResultService extends IntentService {

    /**
     * Caches BundleCheckSignService's process name across intents. Only a non-null lookup is
     * stored, so a failed lookup is retried on the next intent.
     */
    public static String processName;

    public BundleCheckSignResultService() {
        super("BundleCheckResultService");
    }

    /**
     * Task.call runs on Task.uiThreadExecutor, so the service is started from the main thread. The
     * list travels as a Serializable extra under "list".
     */
    public static void sendCheckResults(final ArrayList<Bundle2> results) {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Intent intent = new Intent(AppContext.getInstance().context, BundleCheckSignResultService.class);
                intent.putExtra("list", results);
                AppContext.getInstance().context.startService(intent);
                return null;
            }
        }, Task.uiThreadExecutor);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        try {
            // ProcessUtils is asked for the process name that belongs to BundleCheckSignService,
            // not to this service.
            if (processName == null) {
                String name = ProcessUtils.getServiceProcessName(getApplicationContext(), BundleCheckSignService.class);
                if (name != null) {
                    processName = name;
                }
            }
            if (processName != null) {
                String message = "=========>>>> BundleCheckSignResultService process name : " + processName;
                ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
                if (processes != null) {
                    for (ActivityManager.RunningAppProcessInfo p : processes) {
                        // Every running process with that exact name is killed. If no process
                        // matches, nothing happens.
                        if (p.processName.equals(processName)) {
                            Process.killProcess(p.pid);
                        }
                    }
                }
            }
        } catch (Exception e) {
            //Print nothing.
        }

        // The process kill above still runs when intent is null.
        if (intent == null) return;

        try {
            ArrayList<Bundle2> successList = (ArrayList<Bundle2>) intent.getSerializableExtra("list");
            // A null or empty list posts nothing. Otherwise the list is copied into a Vector and
            // posted sticky, so subscribers that register later still receive it.
            if (successList != null && successList.size() != 0) {
                EventBus.getDefault().postSticky(new BundleList(new Vector<>(successList)));
            }
        } catch (Exception ex) {
            //Print nothing.
        }
    }
}
