/*
 * Plays audio from a URL or file path through an IjkMediaPlayer and reports state codes and
 * playback position to listeners. Each play call builds a fresh player and prepares it
 * asynchronously. onPrepared then starts playback and launches a thread that polls the position
 * once per second. PLAY_STATE is updated only through doPlayStateListener. stop and onCompletion
 * release the player and clear mPlayerThread, which ends the polling loop. getAudioPlayer returns
 * a lazily created shared instance, but the default constructor stays public, so other instances
 * can exist.
 */
package com.lanretor.video.audio.player;

import android.media.AudioManager;

import com.easefun.polyv.mediasdk.player.IMediaPlayer;
import com.easefun.polyv.mediasdk.player.IjkMediaPlayer;

import java.io.IOException;

/**
 * 音频播放器
 */
public class AudioPlayer implements
        IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnCompletionListener {
    private OnCurrentPositionListener onCurrentPositionListener;
    //播放状态：-1 播放失败/未就绪，0 准备就绪，1 播放，2 暂停，3 停止，4 播放完成
    private int PLAY_STATE = -1;
    /**
     * Rebuilt on each play call and set to null after stop or completion, so getMediaPlayer can
     * return null.
     */
    private IjkMediaPlayer mMediaPlayer;
    private OnPLayStateListener onPLayStateListener;
    private static AudioPlayer adioPlayer;
    /**
     * Identifies the one live position poller. Its loop runs only while it equals this field, so
     * setting the field to null ends it. volatile lets the poller thread see that change.
     */
    private volatile Thread mPlayerThread = null;

    public int getPlayState() {
        return PLAY_STATE;
    }

    public void setOnCurrentPositionListener(OnCurrentPositionListener onCurrentPositionListener) {
        this.onCurrentPositionListener = onCurrentPositionListener;
    }

    public void setOnPLayStateListener(OnPLayStateListener onPLayStateListener) {
        this.onPLayStateListener = onPLayStateListener;
    }

    /**
     * Creates the shared instance on the first call; later calls return the same object.
     */
    public static AudioPlayer getAudioPlayer() {
        if (adioPlayer == null) {
            synchronized (AudioPlayer.class) {
                if (adioPlayer == null) {
                    adioPlayer = new AudioPlayer();
                }
            }
        }
        return adioPlayer;
    }

    /**
     * 获取音频mediaPlayer
     */
    public IjkMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * 初始化音频播放器
     */
    private void initPlayer() {
        // Releases the previous player first so a repeated play call does not leave an old player
        // running alongside the new one.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mMediaPlayer = new IjkMediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        //缓冲更新
        mMediaPlayer.setOnBufferingUpdateListener(this);
        //准备完成
        mMediaPlayer.setOnPreparedListener(this);
        //播放错误
        mMediaPlayer.setOnErrorListener(this);
        //播放完成
        mMediaPlayer.setOnCompletionListener(this);
    }

    /**
     * 播放音频(网络)
     *
     * @param pathUrl 音频路径
     */
    public void playWithUrl(String pathUrl) {
        // A player that is already playing is released without reporting state 3. Playback begins
        // later, in onPrepared, once async preparation finishes.
        initPlayer();
        try {
            //设置播放源
            mMediaPlayer.setDataSource(pathUrl);
            //进行初始化准备
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            PLAY_STATE = -1;
        }
    }

    /**
     * 播放音频(本地文件)
     *
     * @param filePath 音频路径
     */
    public void playWithFilePath(String filePath) {
        initPlayer();
        try {
            //设置播放源
            mMediaPlayer.setDataSource(filePath);
            //进行初始化准备
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止
     */
    public void stop() {
        // Clearing the field makes the poller's loop condition fail, so it exits after its current
        // sleep.
        if (mPlayerThread != null) {
                mPlayerThread = null;
        }
        if (mMediaPlayer != null) {
            // State 3 is reported only if the player was playing; a paused or merely prepared
            // player is released without a callback.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                //停止
                doPlayStateListener(3);
            }
            //释放资源
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        System.gc();
    }


    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        if (mPlayerThread != null) {
                mPlayerThread = null;
        }
        // State 4 is reported before the release, so mMediaPlayer is still set while the listener
        // runs.
        doPlayStateListener(4);
        if (mMediaPlayer != null) {
            //释放资源
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        System.gc();
    }

    /**
     * Stores the code before notifying, so getPlayState already returns the new code inside the
     * callback.
     */
    private void doPlayStateListener(int code) {
        this.PLAY_STATE = code;
        if (onPLayStateListener != null) {
            onPLayStateListener.onPLayState(code);
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                //暂停
                doPlayStateListener(2);
            }
        }
    }

    /**
     * 开始播放或在暂停后重新开始播放
     */
    public void start() {
        // Reports state 1 whether resuming from pause or starting after preparation; does nothing
        // when no player exists.
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            doPlayStateListener(1);
        }
    }

    /**
     * 当播放出现错误时
     */
    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        doPlayStateListener(-1);
        // Returning false marks the error as not handled by this listener.
        return false;
    }

    /**
     * 准备完毕后的操作
     */
    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // State 0 is reported and then immediately replaced by state 1 through start.
        doPlayStateListener(0);
        this.start();
        // If a poller is still registered, for example after a second play call, it keeps running
        // and reads the new player through the shared field.
        if (mPlayerThread == null) {
            mPlayerThread = new Thread(new PlayerRunable());
            mPlayerThread.start();
        }
    }

    /**
     * 缓冲更新事件
     */
    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
    }

    private class PlayerRunable implements Runnable {

        @Override
        public void run() {
            //每秒回调一次播放进度，直到本线程不再是当前进度线程
            while (Thread.currentThread() == mPlayerThread) {
                try {
                    // Reads the field on every pass, so the loop follows whichever player is
                    // current and skips reporting while paused or released.
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        long currentPosition = mMediaPlayer.getCurrentPosition();
                        if (onCurrentPositionListener != null) {
                            onCurrentPositionListener.onCurrentPosition(currentPosition);
                        }
                    }
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the loop continues until the field changes.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 播放状态监听器
     */
    public interface OnPLayStateListener {
        void onPLayState(int code);
    }

    /**
     * 播放进度监听器
     */
    public interface OnCurrentPositionListener {

        void onCurrentPosition(long ms);
    }
}
