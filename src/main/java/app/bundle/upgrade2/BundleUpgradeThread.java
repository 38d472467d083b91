/*
 * Dedicated looper thread for upgrade work; run surrounds the looper loop with start and end log
 * lines stamped with the local time, so the end line appears only after the looper quits.
 */
package app.bundle.upgrade2;

import android.os.HandlerThread;

import app.util2.StringUtils2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 单独一个线程处理升级逻辑
 */
public final class BundleUpgradeThread extends HandlerThread {
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public BundleUpgradeThread() {
        super("BundleUpgrade");
    }

    @Override
    public void run() {
        StringUtils2.log("============= [ BundleUpgrade module start ! <")
                .append(dateFormat.format(new Date()))
                .append("> ] =============").toString();

        super.run();

        StringUtils2.log("============= [ BundleUpgrade module end ! <")
                .append(dateFormat.format(new Date()))
                .append("> ] =============").toString();
    }

    @Override
    public synchronized void start() {
        // Starting only from the NEW state turns repeated start calls into no-ops instead of an
        // IllegalThreadStateException.
        if (getState() == Thread.State.NEW) {
            super.start();
        }
    }
}
