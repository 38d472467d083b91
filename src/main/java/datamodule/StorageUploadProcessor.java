/*
 * Drains records saved by DataUploader. run loads them for moduleName (empty means every type),
 * sets running, sets pendingCount to the number of records, and sends each one through
 * DataUploader.uploadLocalStorage. That method's onFinally counts pendingCount down and clears
 * running at zero, reposting this Runnable on handler if pending was set in the meantime.
 * CycleUploadProcessor checks isRunning so it skips its cycle during a pass.
 */
package datamodule;

import android.os.Handler;
import android.os.Looper;

import app.log.LogHub;
import com.fenvetix.foundation.util.StringUtils;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 本地记录上传处理器
 */
public class StorageUploadProcessor implements Runnable {

    public AtomicInteger pendingCount = new AtomicInteger(0);
    public AtomicBoolean running = new AtomicBoolean(false);
    public AtomicBoolean pending = new AtomicBoolean(false);
    /**
     * Bound to the looper of the thread that first calls getInstance; reruns are posted there.
     */
    public final Handler handler = new Handler(Looper.myLooper());
    public String moduleName;

    public static volatile StorageUploadProcessor instance;

    public static StorageUploadProcessor getInstance() {
        if (instance == null) {
            synchronized (StorageUploadProcessor.class) {
                if (instance == null) {
                    instance = new StorageUploadProcessor();
                }
            }
        }
        return instance;
    }

    public synchronized boolean isRunning() {
        return running.get();
    }

    @Override
    public void run() {
        // Only one pass runs at a time; a call during a pass returns without marking it pending.
        if (running.get()) return;

        String moduleName = this.moduleName;
        LogHub.error("LKLDataModule", "===== [ StorageUploadProcessor - " + (StringUtils.isEmpty(moduleName) ? "All" : moduleName) + " - run() ] =====");

        pending.getAndSet(false);
        running.set(true);

        Map<String, String> storageData = DelegatingDataStorage.getInstance().get(moduleName);
        if (storageData == null) {
            LogHub.error("LKLDataModule", "===== [ StorageUploadProcessor - " + (StringUtils.isEmpty(moduleName) ? "All" : moduleName) + " - 数据不存在() ] =====");
            running.set(false);
            return;
        }

        Map<String, String> data = Collections.unmodifiableMap(storageData);
        Set<Map.Entry<String, String>> entrySet = data.entrySet();

        //待上传数据条目
        int count = data.size();
        // Set before any upload starts, so each request's onFinally counts down from the full
        // total. For example, with 2 records the first finish leaves 1, and the second leaves 0
        // and ends the pass.
        pendingCount.set(count);
        //如果没有需要上传的数据则直接返回
        if (count == 0) {
            running.set(false);
            return;
        }

        DataUploader uploader = DataUploader.getInstance();

        //循环上传
        for (Map.Entry<String, String> entry : entrySet) {
            // The key is the record's save time, passed as uploadLocalStorage's type argument so
            // that a success deletes exactly that row.
            uploader.uploadLocalStorage(entry.getKey(), entry.getValue());
        }
    }
}
