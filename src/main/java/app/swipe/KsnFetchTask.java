/*
 * Reads the card reader's KSN off the UI thread with a 15-second limit and then reports the
 * outcome. onPreExecute shows a progress dialog. doInBackground runs the read on a one-thread
 * executor and waits for it. onPostExecute closes the dialog, logs success or failure events
 * tagged by reader model, and calls the callback. The ksn field is shared between the worker
 * runnable and the task, and a null or empty value counts as failure.
 */
package app.swipe;

import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.CustomEvent;
import com.fenvetix.android.common.DialogController;

import app.analytics2.EventLogger;
import app.util2.StringUtils2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class KsnFetchTask extends AsyncTask<Object, Object, Object> {

    public FragmentActivity activity;
    public KsnCallback callback;
    public String ksn;

    public ExecutorService executor;
    /**
     * Runs on the executor thread. If the connection is unavailable, the KSN is empty. Otherwise
     * the reader is opened unless its state is 1, and the KSN is read and cached on the
     * connection. Only a non-empty value is stored, in upper case, so a failed read leaves the
     * field as it was.
     */
    public final Runnable ksnTask = new Runnable() {
        @Override
        public void run() {
            SwipeConnection conn = SwipeConnection.getInstance();
            String ksn = null;
            if (conn.isUnavailable()) {
                ksn = "";
            } else {
                if (conn.cardReader.getState() != 1) {
                    conn.open();
                }
                conn.ksn = conn.cardReader.getKSN();
                ksn = conn.ksn;
            }
            if (!StringUtils2.isEmpty(ksn)) {
                KsnFetchTask.this.ksn = ksn.toUpperCase();
            }
        }
    };

    // Public interface
    public interface KsnCallback {
        void onKsnFailed();

        void onKsnReceived(String ksn);
    }

    public KsnFetchTask(FragmentActivity activity, KsnCallback callback) {
        this.activity = activity;
        this.callback = callback;
        ksn = null;
        // Each task gets its own executor, which doInBackground shuts down after one use.
        executor = Executors.newFixedThreadPool(1);
    }

    /**
     * An AsyncTask can be executed only once, so each fetch needs a new instance.
     */
    public static void start(FragmentActivity activity, KsnCallback callback) {
        new KsnFetchTask(activity, callback).execute();
    }

    // Async methods
    @Override
    public Object doInBackground(Object... params) {
        if (executor != null) {
            final Future<?> future = executor.submit(ksnTask);
            try {
                // A timeout, an interrupt, or an exception thrown by the runnable lands in the
                // catch block. It is logged and ksn becomes "", so onPostExecute reports failure.
                future.get(15, TimeUnit.SECONDS);
            } catch (Exception e) {
                Crashlytics.logException(e);
                ksn = "";
            } finally {
                // cancel(true) interrupts the worker if it is still running after a timeout.
                // Nulling the executor makes any later call skip the read and return the current
                // ksn.
                if (!future.isCancelled()) {
                    future.cancel(true);
                }
                if (executor != null && !executor.isShutdown()) {
                    executor.shutdown();
                    executor = null;
                }
            }
        }
        return ksn;
    }

    @Override
    public void onPostExecute(Object result) {
        // The result is an upper-case KSN, "" or null.
        String ksn = (String) result;
        DialogController.getInstance().dismiss();
        String code = SwipeConnection.getInstance().getModelCode();
        // For model code "0011", the event tag is the reader's device name cut before its last
        // hyphen, so "ABC-12" gives "ABC". A hyphen at index 0 keeps the whole name, and an empty
        // name becomes "unknow".
        if ("0011".equals(SwipeConnection.getInstance().getModelCode())) {
            SwipeConnection conn = SwipeConnection.getInstance();
            String description = null;
            if (conn.isUnavailable()) {
                description = "";
            } else {
                description = conn.cardReader.deviceName;
            }
            if (StringUtils2.isEmpty(description)) {
                description = "unknow";
            } else {
                int idx = description.lastIndexOf("-");
                if (idx > 0) {
                    description = description.substring(0, idx);
                }
            }
            code = description;
        }
        // Each result logs two events with the same YES or NO value: one tagged per model and one
        // aggregate tagged All.
        if (StringUtils2.isEmpty(ksn)) {
            EventLogger.getInstance().logCustom2(
                    new CustomEvent(String.format("GetKsn[%s]", code)).putCustomAttribute(
                            "success", "NO"));
            EventLogger.getInstance().logCustom2(
                    new CustomEvent("GetKsn[All]").putCustomAttribute("success",
                            "NO"));
            callback.onKsnFailed();
        } else {
            EventLogger.getInstance().logCustom2(
                    new CustomEvent(String.format("GetKsn[%s]", code)).putCustomAttribute(
                            "success", "YES"));
            EventLogger.getInstance().logCustom2(
                    new CustomEvent("GetKsn[All]").putCustomAttribute("success",
                            "YES"));
            callback.onKsnReceived(ksn);
        }
    }

    @Override
    public void onPreExecute() {
        FragmentActivity topActivity = activity;
        // Without an activity or a top activity, no progress dialog appears, but the task still
        // runs.
        if (topActivity == null) {
            topActivity = DeviceController.getInstance().getTopActivity();
        }
        if (topActivity == null) return;
        DialogController.getInstance().showProgress(topActivity, "正在识别设备...");
    }
}
