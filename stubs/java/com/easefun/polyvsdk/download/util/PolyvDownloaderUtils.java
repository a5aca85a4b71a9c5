/*
 * Stand-in for the Polyv VOD SDK's PolyvDownloaderUtils: finds and deletes the files PolyvDownloader
 * wrote for a vid (named <vid>_<bitrate>.mp4, plus .tmp while unfinished) in the download directory
 * and the sub directories that PolyvSDKClient holds.
 */
package com.easefun.polyvsdk.download.util;

import com.easefun.polyvsdk.PolyvSDKClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PolyvDownloaderUtils {

    public static boolean deleteVideo(String vid) {
        boolean deleted = false;
        for (File file : videoFiles(vid, true)) {
            deleted |= file.delete();
        }
        return deleted;
    }

    /** 该vid已下载的文件；withUnfinished为true时也包括未下载完的.tmp文件 */
    public static List<File> videoFiles(String vid, boolean withUnfinished) {
        List<File> found = new ArrayList<>();
        if (vid == null || vid.isEmpty()) {
            return found;
        }
        PolyvSDKClient client = PolyvSDKClient.getInstance();
        List<File> dirs = new ArrayList<>(client.getSubDirList());
        if (client.getDownloadDir() != null) {
            dirs.add(0, client.getDownloadDir());
        }
        String pattern = withUnfinished ? "\\d+\\.mp4(\\.tmp)?" : "\\d+\\.mp4";
        for (File dir : dirs) {
            File[] files = dir.listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                String name = file.getName();
                if (name.startsWith(vid + "_") && name.substring(vid.length() + 1).matches(pattern)
                        && !found.contains(file)) {
                    found.add(file);
                }
            }
        }
        return found;
    }
}
