/*
 * Stand-in for the woblog downloader's DownloadDBController: the download records by id (kept in
 * memory for the life of the process).
 */
package cn.woblog.android.downloader.db;

import java.util.HashMap;
import java.util.Map;

import cn.woblog.android.downloader.domain.DownloadInfo;

public class DownloadDBController {
    private final Map<Integer, DownloadInfo> records = new HashMap<>();

    public synchronized DownloadInfo findById(int id) {
        return records.get(id);
    }

    public synchronized void createOrUpdate(DownloadInfo info) {
        records.put(info.getId(), info);
    }

    public synchronized void delete(DownloadInfo info) {
        records.remove(info.getId());
    }
}
