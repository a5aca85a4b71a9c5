/*
 * Stand-in for the Polyv VOD SDK's PolyvDevMountInfo: finds the device's shared storage (the built-in
 * card) and a removable card, then calls back.
 */
package com.easefun.polyvsdk;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PolyvDevMountInfo {
    private static final PolyvDevMountInfo instance = new PolyvDevMountInfo();

    private volatile String internalSDCardPath = "";
    private volatile String externalSDCardPath = "";

    public interface OnLoadCallback {
        void callback();
    }

    public static PolyvDevMountInfo getInstance() {
        return instance;
    }

    public void init(Context context, OnLoadCallback callback) {
        init(context, callback, false);
    }

    /**
     * @param onNewThread true: look up the storage and call back on a new thread; false: on this thread
     */
    public void init(final Context context, final OnLoadCallback callback, boolean onNewThread) {
        Runnable load = new Runnable() {
            @Override
            public void run() {
                load(context);
                if (callback != null) {
                    callback.callback();
                }
            }
        };
        if (onNewThread) {
            new Thread(load).start();
        } else {
            load.run();
        }
    }

    private void load(Context context) {
        File primary = Environment.getExternalStorageDirectory();
        internalSDCardPath = primary == null ? "" : primary.getAbsolutePath();
        String external = "";
        File[] dirs = context.getExternalFilesDirs(null);
        for (File dir : dirs) {
            if (dir == null) {
                continue;
            }
            boolean removable;
            try {
                removable = Environment.isExternalStorageRemovable(dir);
            } catch (IllegalArgumentException e) {
                removable = false;
            }
            if (removable) {
                // 去掉 Android/data/包名/files，得到卡的根目录
                String path = dir.getAbsolutePath();
                int i = path.indexOf(File.separator + "Android" + File.separator + "data");
                external = i > 0 ? path.substring(0, i) : path;
                break;
            }
        }
        externalSDCardPath = external;
    }

    public boolean isSDCardAvaiable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 可用的卡：优先内置卡，没有时用外置卡 */
    public String getSDCardPath() {
        return internalSDCardPath.isEmpty() ? externalSDCardPath : internalSDCardPath;
    }

    public String getInternalSDCardPath() {
        return internalSDCardPath;
    }

    public String getExternalSDCardPath() {
        return externalSDCardPath;
    }
}
