/*
 * Bridges a download queue to an Rx emitter. startDownload stores the emitter and starts a queue
 * for the items with this object as its listener. Success then emits the item list through onNext,
 * and failure emits an error; onComplete is never called.
 */
package app.upgrade2;

import app.upgrade.listener.DownloadStarter;
import app.upgrade.queue.DownloadQueue;
import app.upgrade.queue.DownloadQueueListener;

import io.reactivex.ObservableEmitter;

import java.util.List;

public class DownloadTask implements DownloadStarter, DownloadQueueListener {
	public ObservableEmitter<List<DownloadItem>> listener;

	@Override
	public void onQueueFailed(List<? extends DownloadItem> items) {
		listener.onError(new Throwable("下载失败"));
	}

	@Override
	public void onQueueComplete(List<? extends DownloadItem> item) {
		listener.onNext((List<DownloadItem>) item);
	}

	@Override
	public void startDownload(List<DownloadItem> items, ObservableEmitter<List<DownloadItem>> emitter) {
		listener = emitter;
		new DownloadQueue(items).setListener(this).start();
	}
}
