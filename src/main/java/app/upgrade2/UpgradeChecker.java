package app.upgrade2;

import app.bundle.upgrade2.Md5Util;
import com.fenvetix.foundation.util.StringUtils;
import app.http.Callback;
import app.http.HttpResponse;
import app.core.common.http.callback.RequestCallback;
import app.upgrade.listener.UpgradeMarker;
import app.upgrade.queue.DownloadQueue;

import h.b.e_2;
import h.b.f_2;
import h.b.g_2;
import h.b.h_2;
import h.b.s.c_2;
import h.b.s.d_2;
import h.b.v.b_2;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class UpgradeChecker extends RequestCallback implements UpgradeMarker, Callback {
	public List<DownloadItem> upgradeList;
	public f_2 callback;

	public final void dispatchChangedFiles(List<DownloadItem> upgradeList) {
		List<DownloadItem> toExtractZItems = (List<DownloadItem>) e_2.a(upgradeList)
				.a(b_2.a())
				.b(b_2.a())
				.a((d_2<DownloadItem>) v -> {
					return v.name.equals("webapp.upgrade.zip") || v.name.equals("main.upgrade.zip");
				})
				.c().a();

		List<DownloadItem> unMatchedDownloadItems = (List<DownloadItem>) e_2.a(toExtractZItems).a((c_2<DownloadItem, h_2>) v -> {
			return e_2.a((g_2<Object>) emitter -> {
				v.extract();
				JSONObject configJo = (new JSONObject(StringUtils.readFile(v.getPath()))).optJSONObject("config");
				for (DownloadItem downloadItem : this.upgradeList) {
					if (configJo.has(downloadItem.configKey)) {
						downloadItem.md5 = configJo.optJSONObject(downloadItem.configKey).optString("MD5");
						String expandDirectory = configJo.optJSONObject(downloadItem.configKey).optString("expandDirectory");
						if (!com.fenvetix.foundation.util.StringUtils.isEmpty(expandDirectory)) {
							downloadItem.expandDirectory = expandDirectory;
						}
						downloadItem.targetDirectory = configJo.optJSONObject(downloadItem.configKey).optString("targetDirectory");
						emitter.b(downloadItem);
					}
				}
				emitter.a();
			});
		}).a((d_2<DownloadItem>) v -> {
			// Keep items whose local file is missing or whose MD5 differs from the config
			String strMD5 = "";
			if (v.getFile().exists()) {
				strMD5 = Md5Util.fileMd5(v.getFile());
			}
			if (StringUtils.isEmpty(strMD5) || !strMD5.equals(v.md5)) {
				return true;
			}
			return false;
		}).c().a();

		if (unMatchedDownloadItems.size() > 0) {
			StringUtils.copyDirectory(UpgradePaths.stagingDir, UpgradePaths.appDir);
			File verFile2 = new File(UpgradePaths.markerFile);
			if (verFile2.exists()) {
				StringUtils.delete(verFile2);
			}

			for (DownloadItem item : toExtractZItems) {
				item.extract();
			}

			callback.b(unMatchedDownloadItems);
		}

	}

	@Override
	public void onFailure(HttpResponse response, Throwable error) {
		callback.onError(error);
	}

	@Override
	public void onResponse(Object result, HttpResponse response) {
		RequestCallback.ResponseData dat = (RequestCallback.ResponseData) result;
		e_2.a("")
				.b(b_2.a())
				.a(b_2.a())
				.b(s -> {
					upgradeList = (List<DownloadItem>)
							e_2.a(dat)
									.a((d_2<RequestCallback.ResponseData>) data -> {
										return data.json.has("_ReturnData");
									})
									.b(data -> {
										return data.json.optJSONObject("_ReturnData");
									})
									.a((d_2<JSONObject>) returnData -> {
										return returnData.has("UpgradeInfoList") && returnData.optJSONObject("UpgradeInfoList") != null;
									})
									.b(returnData -> {
										return returnData.optJSONObject("UpgradeInfoList");
									})
									.a((c_2<JSONObject, h_2>) infoList -> {
										return e_2.a((g_2<Object>) emitter -> {
											Iterator<String> it2 = infoList.keys();
											while (it2.hasNext()) {
												String key = it2.next();
												emitter.b(new DownloadItem(key, infoList.optString(key, "")));
											}
											emitter.a();
										});
									})
									.c().a();

					if (upgradeList != null) {
						e_2.a(upgradeList).a((d_2<DownloadItem>) item -> {
							return item.name.contains(".upgrade");
						}).c().a(items -> {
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
