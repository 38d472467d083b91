package app.upgrade.queue;

import app.core.module.upgrade.DownloadItem;

import java.util.List;

public interface DownloadQueueListener {

    void onQueueFailed(List<? extends DownloadItem> items);

    void onQueueComplete(List<? extends DownloadItem> items);
}
