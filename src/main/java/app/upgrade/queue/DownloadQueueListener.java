/*
 * Callbacks for the outcome of a whole download queue, each given the full item list.
 */
package app.upgrade.queue;

import app.upgrade2.DownloadItem;

import java.util.List;

public interface DownloadQueueListener {

    void onQueueFailed(List<? extends DownloadItem> items);

    void onQueueComplete(List<? extends DownloadItem> items);
}
