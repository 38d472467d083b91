package app.upgrade.queue;

import app.config2.AppManager;
import app.upgrade2.DownloadItem;
import app.upgrade2.UpgradePaths;

import f.l.a.a_2;
import f.l.a.c_2;
import f.l.a.i_2;
import f.l.a.q;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadQueue {
    // Shared listener for every task of the queue
    public final i_2 queueSet = new i_2() {};
    public List<? extends DownloadItem> files;
    public List<a_2> tasks;
    public DownloadQueueListener listener;

    public DownloadQueue(List<? extends DownloadItem> files) {
        this.files = files;
    }

    public DownloadQueue setListener(DownloadQueueListener listener) {
        this.listener = listener;
        return this;
    }

    public DownloadQueue start() {
        q.a(AppManager.getInstance().getContext());
        i_2 queueTarget = this.queueSet;
        if (queueTarget == null) {
            throw new IllegalArgumentException("create FileDownloadQueueSet must with valid target!");
        } else {
            this.tasks = new ArrayList<>();
            Observable.fromIterable(this.files).subscribe(v -> {
                List<a_2> taskList = this.tasks;
                c_2 task = (c_2) q.d().a(v.url);
                task.a(UpgradePaths.downloadDir + File.separator + v.name, false);
                taskList.add(task);
            });
            Boolean isSerial = true;
            Integer maxRetry = 3;
            Integer priority = 0;
            a_2[] taskArray = new a_2[this.tasks.size()];
            this.tasks.toArray(taskArray);
            for (a_2 item : taskArray) {
                c_2 task = (c_2) item;
                task.j = queueTarget;
                if (maxRetry != null) {
                    task.k = maxRetry;
                }
                if (isSerial != null) {
                    task.l = isSerial;
                }
                if (priority != null) {
                    task.n = priority;
                }
                ((c_2.b_2) task.a()).a();
            }

            q.d().a(queueTarget, false);
            return this;
        }
    }

    public final void logMessage(String message) {


    }
}
