/*
 * An Android service that owns its own AudioPlayer, separate from the shared instance, creating it
 * in onCreate and stopping and releasing it in onDestroy.
 */
package com.lanretor.video.audio.player;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 音频播放服务
 */
public class AudioPlayerService extends Service {

    AudioPlayer mAudioPlayer;
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start this service but cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAudioPlayer = new AudioPlayer();
    }

    @Override
    public void onDestroy() {
        if (null != mAudioPlayer) {
            mAudioPlayer.stop();
        }
        super.onDestroy();
    }
}
