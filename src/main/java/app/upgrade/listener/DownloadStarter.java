package app.upgrade.listener;

import app.core.module.upgrade.DownloadItem;

import h.b.f_2;

import java.util.List;

public interface DownloadStarter {

    void startDownload(List<DownloadItem> items, f_2<List<DownloadItem>> emitter);
}
