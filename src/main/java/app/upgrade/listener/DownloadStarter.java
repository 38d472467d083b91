/*
 * Contract for starting a batch download whose outcome is reported through the given Rx emitter.
 */
package app.upgrade.listener;

import app.upgrade2.DownloadItem;

import io.reactivex.ObservableEmitter;

import java.util.List;

public interface DownloadStarter {

    void startDownload(List<DownloadItem> items, ObservableEmitter<List<DownloadItem>> emitter);
}
