/*
 * Stand-in for the Polyv VOD SDK's PolyvDownloaderManager: keeps one PolyvDownloader per vid and
 * bitrate, and limits how many download at once (0: no limit); the others wait in a queue.
 */
package com.easefun.polyvsdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PolyvDownloaderManager {
    private static final Map<String, PolyvDownloader> downloaders = new LinkedHashMap<>();
    private static final List<PolyvDownloader> waiting = new ArrayList<>();
    private static int queueCount;

    public static synchronized PolyvDownloader getPolyvDownloader(String vid, int bitrate,
                                                                  Video.HlsSpeedType speedType) {
        String key = vid + "_" + bitrate;
        PolyvDownloader downloader = downloaders.get(key);
        if (downloader == null) {
            downloader = new PolyvDownloader(vid, bitrate, speedType);
            downloaders.put(key, downloader);
        } else if (speedType != null) {
            downloader.speedType = speedType;
        }
        return downloader;
    }

    /** 停止并移除该vid、码率的下载器 */
    public static void clearPolyvDownload(String vid, int bitrate) {
        PolyvDownloader downloader;
        synchronized (PolyvDownloaderManager.class) {
            downloader = downloaders.remove(vid + "_" + bitrate);
        }
        if (downloader != null) {
            downloader.stop();
        }
    }

    /** 同时下载的最大数量，0表示不限 */
    public static synchronized void setDownloadQueueCount(int count) {
        queueCount = count;
    }

    /**
     * 开始所有未完成的下载
     *
     * @param finishKeys 已完成任务的键（vid_码率_速度），跳过
     */
    public static void startUnfinished(List<String> finishKeys) {
        for (PolyvDownloader downloader : snapshot()) {
            if (finishKeys == null || !finishKeys.contains(downloader.key())) {
                downloader.start();
            }
        }
    }

    public static void stopAll() {
        synchronized (PolyvDownloaderManager.class) {
            waiting.clear();
        }
        for (PolyvDownloader downloader : snapshot()) {
            downloader.stop();
        }
    }

    private static synchronized List<PolyvDownloader> snapshot() {
        return new ArrayList<>(downloaders.values());
    }

    /** 可以马上开始时返回true，否则排队 */
    static synchronized boolean admit(PolyvDownloader downloader) {
        if (queueCount <= 0) {
            return true;
        }
        int running = 0;
        for (PolyvDownloader d : downloaders.values()) {
            if (d.isDownloading()) {
                running++;
            }
        }
        if (running < queueCount) {
            waiting.remove(downloader);
            return true;
        }
        if (!waiting.contains(downloader)) {
            waiting.add(downloader);
        }
        return false;
    }

    static synchronized void unqueue(PolyvDownloader downloader) {
        waiting.remove(downloader);
    }

    /** 一个下载结束后，开始排队中的下一个 */
    static void next() {
        PolyvDownloader downloader;
        synchronized (PolyvDownloaderManager.class) {
            if (waiting.isEmpty()) {
                return;
            }
            downloader = waiting.remove(0);
        }
        downloader.start();
    }
}
