/*
 * Downloads a list of items with the FileDownloader library into the upgrade download directory
 * and reports the batch outcome to one queue listener. start builds one task per item and gives
 * each the shared listener, three automatic retries and synchronous callbacks. It then enqueues
 * the tasks and starts the queue. The shared listener reports success once every task has
 * completed, or failure once at the first error, after which further completions are ignored.
 */
package app.upgrade.queue;

import app.config2.AppManager;
import app.upgrade2.DownloadItem;
import app.upgrade2.UpgradePaths;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadQueue {
    // Shared listener for every task of the queue: the queue listener hears once, when every file
    // is in place or at the first failure.
    public final FileDownloadListener queueSet = new FileDownloadListener() {
        // Neither field is ever reset, so both count over the whole life of this queue.
        private int completed;
        private boolean failed;

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected synchronized void completed(BaseDownloadTask task) {
            // Synchronized together with error so the count and the flag change consistently. With
            // three tasks, for example, the listener hears on the third completion, and not at all
            // if an error came first. An empty file list creates no tasks, so neither callback
            // fires.
            if (!failed && ++completed == tasks.size() && listener != null) {
                listener.onQueueComplete(files);
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected synchronized void error(BaseDownloadTask task, Throwable e) {
            if (!failed) {
                failed = true;
                if (listener != null) {
                    listener.onQueueFailed(files);
                }
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }
    };
    public List<? extends DownloadItem> files;
    public List<BaseDownloadTask> tasks;
    public DownloadQueueListener listener;

    public DownloadQueue(List<? extends DownloadItem> files) {
        this.files = files;
    }

    public DownloadQueue setListener(DownloadQueueListener listener) {
        this.listener = listener;
        return this;
    }

    public DownloadQueue start() {
        FileDownloader.setup(AppManager.getInstance().getContext());
        FileDownloadListener queueTarget = this.queueSet;
        if (queueTarget == null) {
            throw new IllegalArgumentException("create FileDownloadQueueSet must with valid target!");
        } else {
            this.tasks = new ArrayList<>();
            // fromIterable with no scheduler runs the subscriber on this thread, so tasks is fully
            // built before the array copy below. Each file is saved as downloadDir/name.
            Observable.fromIterable(this.files).subscribe(v -> {
                List<BaseDownloadTask> taskList = this.tasks;
                BaseDownloadTask task = FileDownloader.getImpl().create(v.url);
                task.setPath(UpgradePaths.downloadDir + File.separator + v.name, false);
                taskList.add(task);
            });
            Boolean isSerial = true;
            Integer maxRetry = 3;
            Integer priority = 0;
            BaseDownloadTask[] taskArray = new BaseDownloadTask[this.tasks.size()];
            this.tasks.toArray(taskArray);
            for (BaseDownloadTask item : taskArray) {
                BaseDownloadTask task = item;
                task.setListener(queueTarget);
                if (maxRetry != null) {
                    task.setAutoRetryTimes(maxRetry);
                }
                if (isSerial != null) {
                    task.setSyncCallback(isSerial);
                }
                if (priority != null) {
                    task.setCallbackProgressTimes(priority);
                }
                task.asInQueueTask().enqueue();
            }

            // Starts the tasks enqueued above that are bound to the shared listener; false selects
            // parallel rather than serial running.
            FileDownloader.getImpl().start(queueTarget, false);
            return this;
        }
    }

    public final void logMessage(String message) {


    }
}
