/*
 * Collects the app's external files directories through the support library, dropping null entries
 * so callers receive only usable paths.
 */
package com.lanretor.video.player.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;

/**
 * 存储目录相关的工具
 */
public class PolyvStorageUtils {

    /**
     * 应用在各个外部存储上的私有目录（已挂载的才返回），第一个是主存储。
     * 没有可用的外部存储时返回空列表。
     */
    public static ArrayList<File> getExternalFilesDirs(Context context) {
        ArrayList<File> dirs = new ArrayList<>();
        // ContextCompat returns one entry per storage volume, with null for a volume that is
        // unavailable; those nulls are skipped below.
        File[] files = ContextCompat.getExternalFilesDirs(context, null);
        for (File file : files) {
            if (file != null) {
                dirs.add(file);
            }
        }
        return dirs;
    }
}
