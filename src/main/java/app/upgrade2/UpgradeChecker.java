/*
 * Handles the upgrade-check response and decides which files need upgrading. onResponse parses the
 * returned items on an IO thread, stores them in upgradeList, and downloads every item whose name
 * contains ".upgrade", with UpgradeQueueListener reporting back. dispatchChangedFiles then reads
 * the config inside each of the two upgrade zips and fills in MD5 and directories on the matching
 * stored items. It emits the items whose local file is missing or differs. callback must be set
 * before a response arrives, since both paths report through it.
 */
package app.upgrade2;

import app.bundle.upgrade2.Md5Util;
import com.fenvetix.foundation.util.StringUtils;
import app.http.Callback;
import app.http.HttpResponse;
import app.http.callback.RequestCallback;
import app.upgrade.listener.UpgradeMarker;
import app.upgrade.queue.DownloadQueue;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class UpgradeChecker extends RequestCallback implements UpgradeMarker, Callback {
	public List<DownloadItem> upgradeList;
	public ObservableEmitter callback;

	public final void dispatchChangedFiles(List<DownloadItem> upgradeList) {
		// blockingGet makes this wait on the calling thread even though the work is scheduled on
		// IO threads. Only the two named zips pass the filter.
		List<DownloadItem> toExtractZItems = (List<DownloadItem>) Observable.fromIterable(upgradeList)
				.observeOn(Schedulers.io())
				.subscribeOn(Schedulers.io())
				.filter((Predicate<DownloadItem>) v -> {
					return v.name.equals("webapp.upgrade.zip") || v.name.equals("main.upgrade.zip");
				})
				.toList().blockingGet();

		List<DownloadItem> unMatchedDownloadItems = (List<DownloadItem>) Observable.fromIterable(toExtractZItems).flatMap((Function<DownloadItem, ObservableSource>) v -> {
			return Observable.create((ObservableOnSubscribe<Object>) emitter -> {
				v.extract();
				JSONObject configJo = (new JSONObject(StringUtils.readFile(v.getPath()))).optJSONObject("config");
				// This loops over the upgradeList field, not the parameter, so onResponse must
				// already have filled it. An item whose key appears in both zip configs is emitted
				// twice.
				for (DownloadItem downloadItem : this.upgradeList) {
					if (configJo.has(downloadItem.configKey)) {
						downloadItem.md5 = configJo.optJSONObject(downloadItem.configKey).optString("MD5");
						String expandDirectory = configJo.optJSONObject(downloadItem.configKey).optString("expandDirectory");
						if (!com.fenvetix.foundation.util.StringUtils.isEmpty(expandDirectory)) {
							downloadItem.expandDirectory = expandDirectory;
						}
						downloadItem.targetDirectory = configJo.optJSONObject(downloadItem.configKey).optString("targetDirectory");
						emitter.onNext(downloadItem);
					}
				}
				emitter.onComplete();
			});
		}).filter((Predicate<DownloadItem>) v -> {
			// Keep items whose local file is missing or whose MD5 differs from the config
			String strMD5 = "";
			// A missing file leaves the MD5 empty, which always counts as changed. Otherwise the
			// item is kept whenever the local hash differs from the config MD5.
			if (v.getFile().exists()) {
				strMD5 = Md5Util.fileMd5(v.getFile());
			}
			if (StringUtils.isEmpty(strMD5) || !strMD5.equals(v.md5)) {
				return true;
			}
			return false;
		}).toList().blockingGet();

		// When nothing changed, callback hears nothing. Otherwise the staging directory is copied
		// into the app directory and the marker file is removed before the zips are extracted
		// again.
		if (unMatchedDownloadItems.size() > 0) {
			StringUtils.copyDirectory(UpgradePaths.stagingDir, UpgradePaths.appDir);
			File verFile2 = new File(UpgradePaths.markerFile);
			if (verFile2.exists()) {
				StringUtils.delete(verFile2);
			}

			for (DownloadItem item : toExtractZItems) {
				item.extract();
			}

			callback.onNext(unMatchedDownloadItems);
		}

	}

	@Override
	public void onFailure(HttpResponse response, Throwable error) {
		callback.onError(error);
	}

	@Override
	public void onResponse(Object result, HttpResponse response) {
		RequestCallback.ResponseData dat = (RequestCallback.ResponseData) result;
		Observable.just("")
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io())
				.subscribe(s -> {
					// A response lacking _ReturnData or UpgradeInfoList drops out at the filters,
					// and toList yields an empty list rather than null. Each key/value pair of
					// UpgradeInfoList becomes one DownloadItem.
					upgradeList = (List<DownloadItem>)
							Observable.just(dat)
									.filter((Predicate<RequestCallback.ResponseData>) data -> {
										return data.json.has("_ReturnData");
									})
									.map(data -> {
										return data.json.optJSONObject("_ReturnData");
									})
									.filter((Predicate<JSONObject>) returnData -> {
										return returnData.has("UpgradeInfoList") && returnData.optJSONObject("UpgradeInfoList") != null;
									})
									.map(returnData -> {
										return returnData.optJSONObject("UpgradeInfoList");
									})
									.flatMap((Function<JSONObject, ObservableSource>) infoList -> {
										return Observable.create((ObservableOnSubscribe<Object>) emitter -> {
											Iterator<String> it2 = infoList.keys();
											while (it2.hasNext()) {
												String key = it2.next();
												emitter.onNext(new DownloadItem(key, infoList.optString(key, "")));
											}
											emitter.onComplete();
										});
									})
									.toList().blockingGet();

					if (upgradeList != null) {
						Observable.fromIterable(upgradeList).filter((Predicate<DownloadItem>) item -> {
							return item.name.contains(".upgrade");
						}).toList().subscribe(items -> {
							// The old download directory is deleted first, so the queue writes
							// into an emptied directory.
							File targetDir = new File(UpgradePaths.downloadDir);
							if (targetDir.exists()) {
								StringUtils.delete(targetDir);
							}
							DownloadQueue queuer = new DownloadQueue(items);
							queuer.setListener(new UpgradeQueueListener(this));
							queuer.start();
						});
					}
				});
	}

	public static void runUpgrade(UpgradeChecker checker, List list) {
		checker.dispatchChangedFiles(list);
	}
}
