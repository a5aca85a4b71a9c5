/*
 * Plays one audio URL at a time through a single IjkMediaPlayer owned by a lazily created shared
 * Player. playUrl rebuilds the media player, swaps in a local proxy URL when the cache database
 * has a record with a positive file size, and prepares asynchronously. onPrepared then starts
 * playback and a thread that reports progress once a second until stop clears mPlayerThread. State
 * changes go to one OnPlatStateListener, and buffering or progress ticks go to one
 * OnLoadingUpdateListener.
 */
package com.telvevo.wmt.audioPlay;

import android.media.AudioManager;
import android.util.Log;

import com.easefun.polyv.mediasdk.player.IMediaPlayer;
import com.easefun.polyv.mediasdk.player.IjkMediaPlayer;
import com.telvevo.wmt.audioPlay.db.CacheFileInfo;
import com.telvevo.wmt.audioPlay.db.CacheFileInfoDao;
import com.telvevo.wmt.audioPlay.utils.MediaPlayerProxy;
import com.telvevo.wmt.audioPlay.utils.ProxyFileUtils;

import java.net.URI;
import java.util.concurrent.TimeUnit;

public class Player implements IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnBufferingUpdateListener {

    private static Player player;
    private IjkMediaPlayer ijkMediaPlayer;
    private OnPlatStateListener mOnPlatStateListener;
    private boolean isPlay;
    private int buffer;
    /**
     * Doubles as the stop token for PlayerRunable: its loop runs only while this field still
     * points at its own thread.
     */
    private volatile Thread mPlayerThread = null;

    private MediaPlayerProxy proxy;
    private String playName;
    private OnLoadingUpdateListener mOnLoadingUpdateListener;
    /**
     * Time of the previous seek in ms, where 0 means no seek yet; initPlayer resets it.
     */
    private long mSeekLastTime;

    public Player() {
        initPlayer();
    }

    public static Player getAudioPlayer() {
        if (player == null) {
            synchronized (Player.class) {
                if (player == null) {
                    player = new Player();
                }
            }
        }
        return player;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        Log.d("player", "onPrepared");
        buffer = 0;
        play();

        // Starts the progress thread only if none is registered; stop sets the field to null, so
        // the next prepare after a stop starts a fresh thread.
        if (mPlayerThread == null) {
            mPlayerThread = new Thread(new PlayerRunable());
            mPlayerThread.start();
        }
    }

    /**
     * 拖动时候调用
     *
     * @param seekPosition 毫秒位置
     */
    public void seekTo(int seekPosition) {
        // Seeks that come less than 100 ms apart make the calling thread sleep 100 ms first;
        // mSeekLastTime keeps the time read before the sleep.
        long current = System.currentTimeMillis();
        if (mSeekLastTime == 0) {
            mSeekLastTime = current;
        } else {
            if (current - mSeekLastTime < 100) {
                try {
                    TimeUnit.MILLISECONDS.sleep(100);
                } catch (InterruptedException e) {
                    // nothing
                }
            }
            mSeekLastTime = current;
        }

        int max = 0;
        if (getPlayer() != null) {
            max = (int) getPlayer().getDuration();
        }

        if (seekPosition > max) {//最后一秒意味着直接播放完毕
            seekPosition = max - 1000;
        }
        if (seekPosition > 0) {//暂不支持毫秒级，对[0,1000)毫秒等效处理为1000毫秒
            if (seekPosition < 1000) {
                seekPosition = 1000;
            }
            // Integer division drops the sub-second part: 2750 becomes 2000, 400 becomes 1000
            // through the step above, and 65000 on a 60000 ms track becomes 59000; 0 and negative
            // values are left as given.
            seekPosition = (seekPosition / 1000) * 1000;
        }
 
        getPlayer().seekTo(seekPosition);
    }

    public void setOnPlatStateListener(
            OnPlatStateListener onPlatStateListener) {
        mOnPlatStateListener = onPlatStateListener;
    }

    public void setOnLoadingUpdateListener(
            OnLoadingUpdateListener onLoadingUpdateListener) {
        mOnLoadingUpdateListener = onLoadingUpdateListener;
    }

    private void initPlayer() {
        mSeekLastTime = 0;
        try {
            // Any earlier player is released first so that only one IjkMediaPlayer stays live;
            // exceptions during setup are swallowed.
            if (ijkMediaPlayer != null) {
                ijkMediaPlayer.release();
                ijkMediaPlayer = null;
            }
            ijkMediaPlayer = new IjkMediaPlayer();
            ijkMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
            ijkMediaPlayer
                    .setOnBufferingUpdateListener(this);
            ijkMediaPlayer.setOnPreparedListener(this);
            ijkMediaPlayer.setOnErrorListener(this);
        } catch (Exception e) {
        }
    }

    public String getPlayName() {
        return playName;
    }

    public boolean getIsPlay() {
        return isPlay;
    }

    public int getBuffer() {
        return buffer;
    }

    public void play() {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.start();
        }
        isPlay = true;
        if (mOnPlatStateListener != null) {
            // Reported as isPlaying true, isError false, isPrepared true.
            mOnPlatStateListener.onPlatStateListener(true, false, true);
        }
    }

    public void playUrl(String url) {
        // The constructor normally creates a player, so each call rebuilds it and drops the
        // previous stream.
        if (ijkMediaPlayer != null) {
            initPlayer();
        }

        // playName is the cache key: a file name that ProxyFileUtils derives from the URL, also
        // used for the database lookup below.
        this.playName = ProxyFileUtils.getValidFileName(URI
                .create(url));
        //是否命中缓存
        boolean match = false;
        //查看数据库之前是否完全缓存了此次的音乐文件
        CacheFileInfo downloadInfo = CacheFileInfoDao
                .getInstance().getDownloadInfo(playName);
        boolean cached = downloadInfo != null
                && downloadInfo.getFileSize() > 0;
        // On a cache hit the player reads the URL rewritten by the local proxy, which is started
        // on first use.
        if (cached) {//如果本地有完整地mp3使用此地址
            startProxy();
            url = proxy.getProxyURL(url);
            match = true;
        }

        try {
            ijkMediaPlayer.reset();
            ijkMediaPlayer.setDataSource(url);
            ijkMediaPlayer.prepareAsync();
        } catch (Exception e) {
            //如果命中缓存
            if (match) {
                //删除缓存文件
                ProxyFileUtils.deleteFile(downloadInfo.getFileName());
                //重新走正常流程
                playUrl(url);
            } else {
                // Without a cached copy, a failed setup is reported as an error (false, true,
                // false); with one, the cached file is deleted and playUrl is called again.
                if (mOnPlatStateListener != null) {
                    mOnPlatStateListener.onPlatStateListener(false, true,
                            false);
                }
            }
        }
    }

    public void pause() {
        Log.d("player", "pause");
        if (mOnPlatStateListener != null) {
            // Listeners hear (false, false, true) before the player pauses.
            mOnPlatStateListener.onPlatStateListener(false, false, true);
        }
        ijkMediaPlayer.pause();
    }

    public void stop() {
        Log.d("player", "stop");
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.stop();
            // Clearing the field ends PlayerRunable's loop within about one second.
            mPlayerThread = null;
        }
        isPlay = false;
        playName = null;
    }

    /**
     * 开启本地代理服务
     */
    private void startProxy() {
        if (proxy == null) {
            proxy = new MediaPlayerProxy();
            proxy.init();
            proxy.start();
        }
    }

    public IjkMediaPlayer getPlayer() {
        if (ijkMediaPlayer != null) {
            return ijkMediaPlayer;
        }
        return null;
    }

    /**
     * 缓冲百分比
     *
     * @param mp
     * @param percent
     */
    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // An update of 0 percent keeps the last value; 95 or more is shown as 100, so 96 gives 100
        // and 40 gives 40.
        if (percent > 0) {
            buffer = percent;
        }

        if (percent >= 95) {
            buffer = 100;
        }

        Log.d("player", "onBufferingUpdate: " + buffer);
        if (mOnLoadingUpdateListener != null) {
            mOnLoadingUpdateListener.onLoadingUpdateListener();
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        isPlay = false;
        if (mOnPlatStateListener != null) {
            mOnPlatStateListener.onPlatStateListener(false, true, false);
        }
        return false;
    }

    private class PlayerRunable implements Runnable {
        @Override
        public void run() {
            // Polls every second until stop clears mPlayerThread.
            while (mPlayerThread == Thread.currentThread()) {
                try {
                    // Ticks fire on this background thread, not the main thread, and only while
                    // playing at a position above 0; any exception is printed and polling goes on.
                    if (mOnLoadingUpdateListener != null && ijkMediaPlayer != null && ijkMediaPlayer.isPlaying()) {
                        int position = (int) ijkMediaPlayer.getCurrentPosition();
                        if (position > 0) {
                            mOnLoadingUpdateListener.onLoadingUpdateListener();
                        }
                    }
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 音频播放状态监听
     *
     */
    public interface OnPlatStateListener {
        /**
         * Arguments are isPlaying, isError, isPrepared, as sent by play, pause, onError and a
         * failed playUrl.
         */
        void onPlatStateListener(boolean isPlaying, boolean isError,
                                 boolean isPrepared);

    }

    /**
     * 缓冲数据监听
     *
     */
    public interface OnLoadingUpdateListener {
        /**
         * Called from onBufferingUpdate and from the progress thread; it carries no data, so
         * readers query getBuffer or the player.
         */
        void onLoadingUpdateListener();
    }
}
