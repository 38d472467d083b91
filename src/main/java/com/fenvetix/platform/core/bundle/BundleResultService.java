/*
 * Receives the outcome of a bundle download round and publishes it as a sticky EventBus
 * DownloadResult. sendResults starts this IntentService from the UI thread with a total count and
 * success and failure lists. The handler first kills any running process named like
 * BundleService's process, then reads the extras, replaces missing lists with empty ones, and
 * posts the event. Exceptions are swallowed only in the kill step.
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

import app.bundle.upgrade2.Bundle2;
import app.bundle.upgrade2.DownloadResult;

import app.util2.ProcessUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

public class BundleResultService extends IntentService {

    /**
     * Caches BundleService's process name. A null lookup is not stored and is retried on the next
     * intent.
     */
    public static String processName;

    public BundleResultService() {
        super("BundleResultService");
    }

    /**
     * The two lists travel as Serializable extras. Either one may be null; onHandleIntent treats a
     * missing list as empty.
     */
    public static void sendResults(final int totalCount, final ArrayList<Bundle2> successList, final ArrayList<Bundle2> failureList) {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Intent intent = new Intent(AppContext.getInstance().context, BundleResultService.class);
                intent.putExtra("totalCount", totalCount);
                intent.putExtra("successList", successList);
                intent.putExtra("failureList", failureList);
                AppContext.getInstance().context.startService(intent);
                return null;
            }
        }, Task.uiThreadExecutor);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        try {
            // The name looked up is BundleService's process, the process that ran the downloads.
            if (processName == null) {
                String name = ProcessUtils.getServiceProcessName(getApplicationContext(), BundleService.class);
                if (name != null) {
                    processName = name;
                }
            }
            if (processName != null) {
                String message = "=========>>>> BundleResultService process name : " + processName;
                ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
                if (processes != null) {
                    for (ActivityManager.RunningAppProcessInfo p : processes) {
                        // Each matching process is killed. If the lookup fails or nothing matches,
                        // nothing is killed.
                        if (p.processName.equals(processName)) {
                            Process.killProcess(p.pid);
                        }
                    }
                }
            }
        } catch (Exception e) {
            //Print nothing.
        }

        // A null intent still triggers the kill above but posts no result.
        if (intent == null) return;

        // A missing count reads as 0.
        int totalCount = intent.getIntExtra("totalCount", 0);
        ArrayList<Bundle2> successList = (ArrayList<Bundle2>) intent.getSerializableExtra("successList");
        ArrayList<Bundle2> failureList = (ArrayList<Bundle2>) intent.getSerializableExtra("failureList");

        // Missing lists become empty, so the event always has two lists. For example, a total of 5
        // with 3 successes and no failure extra posts (5, 3 items, 0 items).
        if (successList == null) {
            successList = new ArrayList<>();
        }
        if (failureList == null) {
            failureList = new ArrayList<>();
        }
        String message = "DownloadProcessor finish total<" + totalCount + "> - success list size <" + successList.size() + "> - failure list size <" + failureList.size() + ">";
        // Posted sticky, so a subscriber that registers after delivery still receives the last
        // result.
        EventBus.getDefault().postSticky(new DownloadResult(totalCount, new Vector<>(successList), new Vector<>(failureList)));
    }
}
