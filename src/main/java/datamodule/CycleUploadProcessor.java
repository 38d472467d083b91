/*
 * Triggers a storage event through MonitorService for one module, or for all modules when
 * moduleName is empty. It skips the event while StorageUploadProcessor is draining stored records,
 * and one shared instance is reached through a lazily created singleton.
 */
package datamodule;

import com.fenvetix.basedatamodule.MonitorService;

import app.log.LogHub;
import com.fenvetix.foundation.util.StringUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * 定时上传处理器
 */
public class CycleUploadProcessor implements Runnable {

    public static volatile CycleUploadProcessor instance;

    /**
     * Double-checked lazy creation; the volatile field keeps other threads from seeing a
     * half-built instance.
     */
    public static CycleUploadProcessor getInstance() {
        if (instance == null) {
            synchronized (CycleUploadProcessor.class) {
                if (instance == null) {
                    instance = new CycleUploadProcessor();
                }
            }
        }
        return instance;
    }

    public final ScheduledExecutorService executor = Executors.newScheduledThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "[" + "LKLDataModule - " + CycleUploadProcessor.class.getName() + "]");
        }
    });
    public long intervalMillis = 120 * 1000;
    public String moduleName;

    @Override
    public void run() {
        // Skips this cycle entirely, with no log and no event, while StorageUploadProcessor
        // reports a pass in progress.
        if (StorageUploadProcessor.getInstance().isRunning()) return;

        LogHub.error("LKLDataModule", "===== [ CycleUploadProcessor - " + (StringUtils.isEmpty(moduleName) ? "All" : moduleName) + " - run() ] =====");

        MonitorService.postStorageEvent(moduleName);
    }
}
