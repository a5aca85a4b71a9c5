/*
 * Stand-in for the Polyv VOD SDK's PolyvSDKClient: holds the application context and the download
 * directories that PolyvDownloader writes to and PolyvVideoView plays from. The account configuration
 * (setConfig) is accepted and not kept.
 */
package com.easefun.polyvsdk;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public class PolyvSDKClient {
    private static final PolyvSDKClient instance = new PolyvSDKClient();

    private Context context;
    private volatile File downloadDir;
    private volatile ArrayList<File> subDirList = new ArrayList<>();

    public static PolyvSDKClient getInstance() {
        return instance;
    }

    public void setConfig(String sdkString, String aesKey, String iv) {
    }

    public void setConfig(String sdkString, String aesKey, String iv, Application application) {
        context = application;
    }

    public void initSetting(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void setDownloadDir(File downloadDir) {
        this.downloadDir = downloadDir;
    }

    public File getDownloadDir() {
        return downloadDir;
    }

    /** 其他存放已下载视频的目录，本地播放时也在这些目录里查找 */
    public void setSubDirList(ArrayList<File> subDirList) {
        this.subDirList = subDirList == null ? new ArrayList<File>() : subDirList;
    }

    public ArrayList<File> getSubDirList() {
        return subDirList;
    }
}
