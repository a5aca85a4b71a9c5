/*
 * Runs audio playback as a foreground service around the shared Player. Each start command posts
 * the same notification. It then plays the URL in the intent, toggles between pause and play, or,
 * when the intent is null, saves the last audio info, stops playback and exits the app. A
 * call-state listener, registered in onCreate and removed in onDestroy, pauses on ringing and
 * resumes only after a call it interrupted.
 */
package com.telvevo.wmt.audioPlay;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.telvevo.wmt.R;
import com.telvevo.wmt.ui.activity.MainActivity;
import com.telvevo.wmt.utils.AppManager;
import com.telvevo.wmt.utils.CommTelShare;

public class SoundService extends Service {
    private int MSG;
    private String audioUrl;

    public Player player;
    // Whether the ringing call paused playback, so that only then the call's end resumes it.
    private boolean pausedByCall;

    /**
     * Off-hook does nothing, so a call answered after ringing stays paused until the state returns
     * to idle.
     */
    private PhoneStateListener mPhoneStateListener=new PhoneStateListener(){
        public void onCallStateChanged(int status, String phoneNumber) {
            switch (status) {
                // When a call ends, playback resumes only if the call had paused it.
                case TelephonyManager.CALL_STATE_IDLE: //空闲（来电停止，所有活动停止）
                    if (player != null && pausedByCall) {
                        pausedByCall = false;
                        player.play();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: //摘机（拨打电话）
                    break;
                case TelephonyManager.CALL_STATE_RINGING: //响铃（来电等待接听）
                    if (player != null) {
                        // The state is recorded before pausing, so a track that was already paused
                        // stays paused after the call.
                        pausedByCall = player.getPlayer().isPlaying();
                        player.pause();
                    }
                    break;
            }
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        if (player == null) {
            player = Player.getAudioPlayer();
        }

        TelephonyManager manager = (TelephonyManager) this.getSystemService(Service.TELEPHONY_SERVICE);
        manager.listen(mPhoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        TelephonyManager manager = (TelephonyManager) this.getSystemService(Service.TELEPHONY_SERVICE);
        manager.listen(mPhoneStateListener,PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
        if (player != null) {
            // Stopping the player also ends its progress thread.
            player.stop();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
            final Notification.Builder notificationBuilder = new Notification.Builder(getApplicationContext());
            notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0)).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)).setContentTitle("下拉列表中的Title")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText("要显示的内容")
                    .setWhen(System.currentTimeMillis());

            Notification notification = notificationBuilder.build();

        notification.defaults = Notification.DEFAULT_SOUND;
        // The same id 110 is used on every start, so the one notification is replaced rather than
        // stacked; it plays the default sound.
        startForeground(110, notification);
        if (intent != null){
            // Without an "MSG" extra the value is 0, which matches neither branch, so only the
            // notification is posted.
            MSG = intent.getIntExtra("MSG", 0);
            audioUrl = intent.getStringExtra("audioUrl");
            if (MSG == AudioConstant.PlayerMag.PLAY_MAG) {
                // Runs before playUrl, so it sees the player state from before the new URL is set.
                CommTelShare.setLastAudioInfo(this,player);//设置上次播放的音频信息
                player.playUrl(audioUrl);
            }

            if (MSG == AudioConstant.PlayerMag.PAUSE) {
                if (player != null) {
                    // The PAUSE code toggles: it pauses if the track is playing and otherwise
                    // starts it again.
                    if (player.getPlayer().isPlaying()) {
                        player.pause();
                    } else {
                        player.play();
                    }
                }
            }
        } else {
            // A null intent arrives when the system restarts the service after killing it, since
            // super.onStartCommand normally returns START_STICKY; here that ends playback and the
            // app.
            CommTelShare.setLastAudioInfo(this,player);//设置上次播放的音频信息
            if (player != null) {
                player.stop();
            }
            AppManager.getAppManager().AppExit();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
