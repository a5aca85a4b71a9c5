/*
 * Sets up the app process: onCreate stores the application context in a static field and, only
 * when the saved "isagree" value is nonzero, runs initSdk on a new thread. initSdk configures
 * analytics, the Polyv video client and its download folder, the file downloader and the audio
 * folder. It then posts TICManager creation to the main thread and, from Android 9, sets the
 * hidden-API warning flag by reflection. Other classes reach the context and the TICManager
 * through getContext and getTICManager.
 */
package com.telvevo.wmt.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.woblog.android.downloader.DownloadService;
import cn.woblog.android.downloader.callback.DownloadManager;
import cn.woblog.android.downloader.config.Config;

import com.easefun.polyvsdk.PolyvDevMountInfo;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.telvevo.wmt.audioPlay.utils.Constants;
import com.telvevo.wmt.live.tic.core.TICManager;
import com.telvevo.wmt.utils.SPUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WmtApplication extends MultiDexApplication {

    private static final String TAG = WmtApplication.class.getSimpleName();

    /**
     * Set once in onCreate; getContext returns null if it is read before that.
     */
    public static Context mContext;

    //保利威
    private String polyvsSDKString = "YOUR_POLYV_SDK_STRING";
    private String aeskey = "YOUR_POLYV_AES_KEY";
    private String iv = "YOUR_POLYV_IV";
    // 注册"服务启动失败"的广播接收者
    private ServiceStartErrorBroadcastReceiver serviceStartErrorBroadcastReceiver = null;

    //腾讯直播demo
    private TICManager mTIC;

    private DownloadManager downloadManager;

    /**
     * Returns null until the runnable posted by initTIC has run on the main thread.
     */
    public TICManager getTICManager() {
        return mTIC;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        // The cast unboxes the Integer stored under "isagree", or the default 0; zero skips all
        // SDK setup in this method.
        if((int) SPUtils.getData(mContext,"isagree", 0) != 0) {
            // Everything in initSdk runs on this worker thread except the runnable that initTIC
            // posts to the main looper.
            new Thread(new Runnable() {
                public void run() {
                    // 子线程中完成其他初始化
                    initSdk();//初始化最耗时的操作全部放到这里
                }
            }).start();
        }

    }

    public void initSdk(){
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        UMConfigure.setProcessEvent(true);//支持多进程打点 （另外同时支持任意多进程打点）
        //打开统计SDK调试模式
        UMConfigure.setLogEnabled(true);
        initPolyvCilent();//初始化保利威
        SPUtils.putData(mContext,"UserInfo","isUpdate",false);
        SPUtils.putData(mContext,"UserInfo","isNetWork",false);
        //下载开始
        Config downloadConfig = new Config();
        //并发数
        downloadConfig.setDownloadThread(10);
        // Each download may use up to 10 threads, on top of the 10 concurrent downloads set above;
        // both timeouts are 10 * 1000 = 10000 ms.
        downloadConfig.setEachDownloadThread(10);
        downloadConfig.setConnectTimeout(10 * 1000);
        downloadConfig.setReadTimeout(10 * 1000);
        downloadManager = DownloadService.getDownloadManager(mContext, downloadConfig);
        File audioFile = new File(Constants.AUDIO_PATH);
        // mkdir creates only the last path element, so the parent of Constants.AUDIO_PATH has to
        // exist already.
        if (!audioFile.exists()) {
            audioFile.mkdir();
        }
        //下载结束

        initTIC();
        disableAPIDialog();
    }

    // 腾讯互动课堂：白板视图要在主线程创建；首次同意协议时由 SDKinitUtils 调用
    public void initTIC() {
        // mTIC is assigned only when this runnable runs, which can be after initSdk has returned,
        // so getTICManager may still return null.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                mTIC = new TICManager();
                mTIC.init(mContext);
            }
        });
    }

    //Android 9及以上关闭隐藏API警告弹窗
    private void disableAPIDialog() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        try {
            // Gets the current ActivityThread through its static currentActivityThread method,
            // then sets that object's private mHiddenApiWarningShown flag to true, so the warning
            // counts as already shown.
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            // Any reflection failure, such as the field being absent on some Android build, is
            // only printed and startup goes on.
            e.printStackTrace();
        }
    }

    /**
     * 初始化保利威视频播放的cilent
     */
    private void initPolyvCilent() {
        // 注册"服务启动失败"的广播接收者
        IntentFilter filter = new IntentFilter("com.easefun.polyvsdk.server.SERVICE_START_ERROR_BROADCAST");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        serviceStartErrorBroadcastReceiver = new ServiceStartErrorBroadcastReceiver();
        // Because the receiver is registered locally, only broadcasts sent in this process through
        // LocalBroadcastManager reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(serviceStartErrorBroadcastReceiver, filter);
        //初始化保利威视频播放PolyvSDKClient(必须)
        PolyvSDKClient client = PolyvSDKClient.getInstance();
        //参数1：polyvsdk字符串 ；参数2：视频加密key；参数3：视频加密偏移量iv
        client.setConfig(polyvsSDKString, aeskey, iv);
        client.initSetting(mContext);
        // 设置视频的下载路径
        PolyvDevMountInfo.getInstance().init(this, new PolyvDevMountInfo.OnLoadCallback() {

            public void callback() {
                // When no SD card is reported, the callback returns and the Polyv download folder
                // is left unset.
                if (!PolyvDevMountInfo.getInstance().isSDCardAvaiable())
                    return;
                // The first choice is <sd card path>/wmtdownload; mkdir creates only that last
                // folder.
                StringBuilder sb = new StringBuilder();
                sb.append(PolyvDevMountInfo.getInstance().getSDCardPath());
                sb.append(File.separator);
                sb.append("wmtdownload");
                File videoFoler = new File(sb.toString());
                if (!videoFoler.exists())
                    videoFoler.mkdir();

                // Checked again because mkdir can fail; the fallback is <sd card
                // path>/Android/data/<package>/wmtdownload, made with mkdirs so that missing
                // parents are created too.
                if (!videoFoler.exists()) {
                    // 目录创建失败时，改用Android/data/包名下的wmtdownload文件夹
                    sb.delete(0, sb.length());
                    sb.append(PolyvDevMountInfo.getInstance().getSDCardPath());
                    sb.append(File.separator);
                    sb.append("Android");
                    sb.append(File.separator);
                    sb.append("data");
                    sb.append(File.separator);
                    sb.append(getPackageName());
                    sb.append(File.separator);
                    sb.append("wmtdownload");

                    videoFoler = new File(sb.toString());
                    getExternalFilesDir(null);
                    videoFoler.mkdirs();
                }
                PolyvSDKClient.getInstance().setDownloadDir(videoFoler);
            }

        });

        PolyvDownloaderManager.setDownloadQueueCount(0);

    }


    /**
     * Logs the "msg" extra of each service-start-error broadcast at error level and does nothing
     * else.
     */
    private class ServiceStartErrorBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String intentMsg = intent.getStringExtra("msg");
            Log.e(TAG, intentMsg);
        }

    }

    public static Context getContext() {
        return mContext;
    }
}
