/*
 * Stand-in for the woblog downloader's DownloadService: makes and holds the one DownloadManager.
 */
package cn.woblog.android.downloader;

import android.content.Context;

import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.config.Config;

public class DownloadService {
    public static DownloadManager downloadManager;

    public static synchronized DownloadManager getDownloadManager(Context context, Config config) {
        if (downloadManager == null) downloadManager = new DownloadManager(config == null ? new Config() : config);
        return downloadManager;
    }
}
