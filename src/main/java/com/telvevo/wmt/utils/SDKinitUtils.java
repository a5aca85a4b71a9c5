/*
 * Runs app startup: it configures the video SDK client and its download folders, calls initTIC on
 * the application, and resets two flags in "UserInfo". It then sets up the file download manager,
 * creates the audio folder and, on Android 9 and later, suppresses the hidden-API warning dialog.
 * initSdk casts its argument to WmtApplication and throws ClassCastException for any other
 * Application. The download sub-folder list is set only inside a PolyvDevMountInfo callback.
 */
package com.telvevo.wmt.utils;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import cn.woblog.android.downloader.DownloadService;
import cn.woblog.android.downloader.config.Config;

import com.easefun.polyvsdk.PolyvDevMountInfo;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.telvevo.wmt.app.WmtApplication;
import com.telvevo.wmt.audioPlay.utils.Constants;
import com.lanretor.video.player.util.PolyvStorageUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class SDKinitUtils {
    public static void initSdk(Application app) {
        //初始化
        initPolyvCilent(app);
        ((WmtApplication) app).initTIC();
        // Both flags are reset to false on every start, whatever an earlier run stored.
        SPUtils.putData(app, "UserInfo", "isUpdate", false);
        SPUtils.putData(app, "UserInfo", "isNetWork", false);

        Config config = new Config();
        //同时下载线程数
        config.setDownloadThread(10);
        //文件下载线程数
        config.setEachDownloadThread(10);
        // 10 * 1000 ms is a 10-second limit for both connecting and reading.
        config.setConnectTimeout(10 * 1000);    //设置连接访问超时
        config.setReadTimeout(10 * 1000);    //设置读取数据超时
        DownloadService.getDownloadManager(app, config);    //初始化下载管理器

        //音乐下载地址
        File file = new File(Constants.AUDIO_PATH);
        if (!file.exists()) {
            // mkdir creates only the last path segment, so the parent directory must already
            // exist.
            file.mkdir();
        }
        disableAPIDialog();

    }

    /**
     * 在API28及以上关闭隐藏API警告弹窗
     */
    public static void disableAPIDialog() {
        // Returns early below API 28 (P).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            // Reflection obtains the current ActivityThread and sets its mHiddenApiWarningShown
            // field to true, so the warning counts as already shown. Any failure, such as a
            // missing method or field, is only printed.
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void initPolyvCilent(Application app) {

        PolyvSDKClient client = PolyvSDKClient.getInstance();
        client.setConfig("0afb8NtQLnZ5pfzN7lufjIFBiWkOKjdO9kVexu1rPMhJr2vnyvNN93JXxVPLSpWS0lYB9uNwrzMeEg+BmHA649J+PMl7zkFmHGxONJ44/5sgqb+FbkKx78G1O1hXP6XW+A1+l4370qYqNYQbi2UbRx==", "YOUR_AES_KEY",
                "YOUR_AES_IV", app);
        client.initSetting(app);

        setDownloadDir(app);
        //设置最大下载数量
        PolyvDownloaderManager.setDownloadQueueCount(0);


    }

    /**
     * 设置下载目录
     */
    public static void setDownloadDir(Application con) {
        ArrayList<File> filesDirs = PolyvStorageUtils.getExternalFilesDirs(con);
        // If there are no external files directories, neither the primary download directory nor
        // the sub-directories are set.
        if (filesDirs.size() == 0) {
            return;
        }
        // A "facedownload" folder under the first returned directory becomes the primary download
        // directory. It is not created here.
        File file =  new File(filesDirs.get(0), "facedownload");
        PolyvSDKClient.getInstance().setDownloadDir(file);

        PolyvDevMountInfo.getInstance().init(con, new PolyvDevMountInfo.OnLoadCallback() {
            @Override
            public void callback() {
                // If no SD card is available, no sub-directory list is set and only the primary
                // directory applies.
                if (!PolyvDevMountInfo.getInstance().isSDCardAvaiable()) {
                    return;
                }

                // The external card folder, added only when its path is non-empty, goes first in
                // the list and the internal one second.
                ArrayList<File> subDirList = new ArrayList<>();

                // 添加外置SD卡目录
                String path = PolyvDevMountInfo.getInstance().getExternalSDCardPath();
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path + File.separator + "facedownload");
                    if (!file.exists()) {
                        con.getExternalFilesDir(null);
                        file.mkdirs();
                    }
                    subDirList.add(file);
                }

                //添加内置SD卡目录
                File file = new File(PolyvDevMountInfo.getInstance().getInternalSDCardPath() + File.separator + "facedownload");
                if(!file.exists()) {
                    file.mkdirs();
                }
                subDirList.add(file);

                PolyvSDKClient.getInstance().setSubDirList(subDirList);
            }
        }, true);
    }
}
