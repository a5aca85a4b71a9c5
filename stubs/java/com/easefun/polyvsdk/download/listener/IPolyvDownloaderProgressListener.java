/*
 * Stand-in for the Polyv VOD SDK's IPolyvDownloaderProgressListener: progress of a PolyvDownloader,
 * called on the main thread.
 */
package com.easefun.polyvsdk.download.listener;

import com.easefun.polyvsdk.PolyvDownloaderErrorReason;

public interface IPolyvDownloaderProgressListener {
    void onDownload(long current, long total);

    void onDownloadSuccess();

    void onDownloadFail(PolyvDownloaderErrorReason errorReason);
}
