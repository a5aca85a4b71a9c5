/*
 * Stand-in for the Polyv VOD SDK's PolyvVideoView: a video view with no decoder. For a vid it loads the
 * Video (head advertisement first when ads are open), for a URI it reads the length of a local file
 * (or takes one derived from the URI), then plays by advancing its position on the main looper. It
 * calls the listeners the app sets, keeps volume (music stream), brightness (the Activity window),
 * speed and the last position per vid, shows the buffering indicator and the marquee, and turns touch
 * gestures into the gesture listeners.
 */
package com.easefun.polyvsdk.video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.download.util.PolyvDownloaderUtils;
import com.easefun.polyvsdk.marquee.PolyvMarqueeItem;
import com.easefun.polyvsdk.marquee.PolyvMarqueeView;
import com.easefun.polyvsdk.util.PolyvVideoProgressDatabaseUtil;
import com.easefun.polyvsdk.video.listener.IPolyvOnAdvertisementEventListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnCompletionListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnErrorListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureClickListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftDownListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftUpListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightDownListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightUpListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeLeftListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeRightListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoStatusListener;
import com.easefun.polyvsdk.vo.PolyvADMatterVO;

import java.io.File;

public class PolyvVideoView extends FrameLayout implements PolyvVideoViewListenerEvent {
    private static final int TICK_MS = 250;
    private static final int IDLE = 0, PREPARING = 1, AD = 2, PLAYING = 3, PAUSED = 4, COMPLETED = 5, ERROR = 6;
    private static final int LEFT_UP = 1, LEFT_DOWN = 2, RIGHT_UP = 3, RIGHT_DOWN = 4, SWIPE_LEFT = 5, SWIPE_RIGHT = 6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GestureDetector gestureDetector;
    private int state = IDLE;
    private int session;
    private String vid;
    private int duration;
    private int position;
    private long lastTick;
    private float speed = 1f;
    private PolyvADMatterVO ad;
    private int adLeft;

    private boolean autoContinue;
    private boolean openAd;
    private boolean openMarquee;
    private boolean needGestureDetector;
    private ProgressBar bufferingIndicator;
    private PolyvMarqueeView marqueeView;
    private PolyvMarqueeItem marqueeItem;

    private IPolyvOnPreparedListener2 onPreparedListener;
    private IPolyvOnCompletionListener2 onCompletionListener;
    private IPolyvOnErrorListener2 onErrorListener;
    private IPolyvOnVideoPlayErrorListener2 onVideoPlayErrorListener;
    private IPolyvOnVideoStatusListener onVideoStatusListener;
    private IPolyvOnAdvertisementEventListener2 onAdvertisementEventListener;
    private IPolyvOnGestureClickListener onGestureClickListener;
    private IPolyvOnGestureLeftUpListener onGestureLeftUpListener;
    private IPolyvOnGestureLeftDownListener onGestureLeftDownListener;
    private IPolyvOnGestureRightUpListener onGestureRightUpListener;
    private IPolyvOnGestureRightDownListener onGestureRightDownListener;
    private IPolyvOnGestureSwipeLeftListener onGestureSwipeLeftListener;
    private IPolyvOnGestureSwipeRightListener onGestureSwipeRightListener;

    // 手势：0 未定，1 左半边上下，2 右半边上下，3 左右
    private int scrollMode;
    private int lastGesture;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            advance();
            if (state == AD && adLeft <= 0) {
                ad = null;
                prepared();
            } else if (state == PLAYING && position >= duration) {
                position = duration;
                state = COMPLETED;
                saveProgress();
                stopMarquee();
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            }
            if (state == AD || state == PLAYING) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public PolyvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                clearGestureInfo();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                performClick();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scrollMode == 0) {
                    float startX = e1 != null ? e1.getX() : e2.getX();
                    scrollMode = Math.abs(distanceX) > Math.abs(distanceY) ? 3 : startX < getWidth() / 2f ? 1 : 2;
                }
                int gesture;
                if (scrollMode == 3) {
                    gesture = distanceX > 0 ? SWIPE_LEFT : distanceX < 0 ? SWIPE_RIGHT : 0;
                } else if (scrollMode == 1) {
                    gesture = distanceY > 0 ? LEFT_UP : distanceY < 0 ? LEFT_DOWN : 0;
                } else {
                    gesture = distanceY > 0 ? RIGHT_UP : distanceY < 0 ? RIGHT_DOWN : 0;
                }
                if (gesture != 0) {
                    boolean start = lastGesture == 0;
                    lastGesture = gesture;
                    fireGesture(gesture, start, false);
                }
                return true;
            }
        });
    }

    // ---------------------------------------------------------------- source

    /**
     * @param bitrate         码率（本地播放时优先该码率的文件）
     * @param isMustFromLocal 只播放已下载的文件
     */
    public void setVid(final String vid, int bitrate, final boolean isMustFromLocal) {
        release();
        this.vid = vid;
        final int current = session;
        state = PREPARING;
        showBuffering(true);
        if (TextUtils.isEmpty(vid)) {
            post(current, new Runnable() {
                @Override
                public void run() {
                    playError(PolyvPlayErrorReason.VID_ERROR);
                }
            });
            return;
        }
        Video.loadVideo(vid, new Video.OnVideoLoaded() {
            @Override
            public void onloaded(Video video) {
                if (current != session) {
                    return;
                }
                if (onVideoStatusListener != null) {
                    onVideoStatusListener.onStatus(video.getStatus());
                }
                if (isMustFromLocal && PolyvDownloaderUtils.videoFiles(vid, false).isEmpty()) {
                    playError(PolyvPlayErrorReason.NOT_LOCAL_VIDEO);
                    return;
                }
                duration = video.getDuration();
                PolyvADMatterVO headAd = openAd && !isMustFromLocal ? video.getHeadAd() : null;
                if (headAd == null) {
                    prepared();
                    return;
                }
                ad = headAd;
                adLeft = headAd.getTimeSize() * 1000;
                state = AD;
                showBuffering(false);
                if (onAdvertisementEventListener != null) {
                    onAdvertisementEventListener.onShow(headAd);
                }
                startTicking();
            }
        });
    }

    public void setVideoURI(final Uri uri) {
        release();
        final int current = session;
        state = PREPARING;
        showBuffering(true);
        final Context context = getContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int length = readDuration(context, uri);
                post(current, new Runnable() {
                    @Override
                    public void run() {
                        if (length < 0) {
                            state = ERROR;
                            showBuffering(false);
                            if (onErrorListener != null) {
                                onErrorListener.onError();
                            }
                            return;
                        }
                        duration = length;
                        prepared();
                    }
                });
            }
        }).start();
    }

    /**
     * 本地文件用MediaMetadataRetriever读时长；读不到或是网络地址时，按地址定一个1到5分钟的时长；
     * 本地文件不存在时为-1
     */
    private static int readDuration(Context context, Uri uri) {
        if (uri == null) {
            return -1;
        }
        String scheme = uri.getScheme();
        boolean local = scheme == null || "file".equals(scheme);
        if (local && (uri.getPath() == null || !new File(uri.getPath()).isFile())) {
            return -1;
        }
        if (local || "content".equals(scheme)) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, uri);
                String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (ms != null) {
                    int length = Integer.parseInt(ms);
                    if (length > 0) {
                        return length;
                    }
                }
            } catch (RuntimeException e) {
                // 读不到就用下面的时长
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return Video.madeUpDuration(uri.toString().hashCode());
    }

    private void prepared() {
        showBuffering(false);
        position = 0;
        if (autoContinue && vid != null) {
            int saved = PolyvVideoProgressDatabaseUtil.getVideoProgress(vid);
            if (saved > 0 && saved < duration) {
                position = saved;
            }
        }
        state = PAUSED;
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared();
        }
        if (state == PAUSED) {
            start();
        }
    }

    private void playError(int reason) {
        state = ERROR;
        showBuffering(false);
        boolean handled = onVideoPlayErrorListener != null && onVideoPlayErrorListener.onVideoPlayError(reason);
        if (!handled && onErrorListener != null) {
            onErrorListener.onError();
        }
    }

    // ---------------------------------------------------------------- control

    public void start() {
        if (state != PAUSED && state != COMPLETED) {
            return;
        }
        if (state == COMPLETED && position >= duration) {
            position = 0;
        }
        state = PLAYING;
        startTicking();
        if (openMarquee && marqueeView != null && marqueeItem != null) {
            marqueeView.start(marqueeItem);
        }
    }

    public void pause() {
        if (state == PLAYING) {
            advance();
            state = PAUSED;
            handler.removeCallbacks(tick);
            saveProgress();
            stopMarquee();
        }
    }

    public boolean isPlaying() {
        return state == PLAYING;
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            advance();
            position = Math.max(0, Math.min(msec, duration));
        }
    }

    public void release() {
        if (isInPlaybackState()) {
            advance();
            saveProgress();
        }
        session++;
        handler.removeCallbacks(tick);
        state = IDLE;
        vid = null;
        ad = null;
        duration = 0;
        position = 0;
        showBuffering(false);
        stopMarquee();
    }

    public void destroy() {
        release();
    }

    /** Activity不可见时暂停；返回之前是否在播放 */
    public boolean onActivityStop() {
        boolean wasPlaying = state == PLAYING;
        pause();
        return wasPlaying;
    }

    public void onActivityResume() {
        if (state == PAUSED) {
            start();
        }
    }

    public boolean isInPlaybackState() {
        return state == PLAYING || state == PAUSED || state == COMPLETED;
    }

    public boolean isCompletedState() {
        return state == COMPLETED;
    }

    /** 因出错而结束 */
    public boolean isExceptionCompleted() {
        return state == ERROR;
    }

    public int getCurrentPosition() {
        advance();
        return position;
    }

    public int getDuration() {
        return duration;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        advance();
        this.speed = speed;
    }

    private void startTicking() {
        lastTick = SystemClock.uptimeMillis();
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    /** 把上次以来经过的时间计入广告剩余时间或播放位置 */
    private void advance() {
        long now = SystemClock.uptimeMillis();
        long elapsed = now - lastTick;
        lastTick = now;
        if (state == AD) {
            adLeft -= elapsed;
        } else if (state == PLAYING) {
            position = (int) Math.min(duration, position + elapsed * speed);
        }
    }

    private void saveProgress() {
        if (vid != null) {
            PolyvVideoProgressDatabaseUtil.saveVideoProgress(getContext(), vid, position);
        }
    }

    private void post(final int forSession, final Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (forSession == session) {
                    runnable.run();
                }
            }
        });
    }

    // ---------------------------------------------------------------- volume, brightness

    /** 媒体音量（0-100） */
    public int getVolume() {
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max <= 0 ? 0 : Math.round(audio.getStreamVolume(AudioManager.STREAM_MUSIC) * 100f / max);
    }

    public void setVolume(int volume) {
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int percent = Math.max(0, Math.min(100, volume));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(percent * max / 100f), 0);
    }

    /** 窗口亮度（0-100），窗口未设置时取系统亮度 */
    public int getBrightness(Activity activity) {
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        if (brightness < 0) {
            int system = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 127);
            return Math.round(system * 100f / 255);
        }
        return Math.round(brightness * 100);
    }

    public void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = Math.max(0, Math.min(100, brightness)) / 100f;
        activity.getWindow().setAttributes(params);
    }

    // ---------------------------------------------------------------- attached views, switches

    /** 控制栏由应用自己显示、隐藏，并自己找到本视图来操作，这里不用再做什么 */
    public void setMediaController(View mediaController) {
    }

    /** 准备（缓冲）时显示，能播放或出错时隐藏 */
    public void setPlayerBufferingIndicator(ProgressBar bufferingIndicator) {
        this.bufferingIndicator = bufferingIndicator;
    }

    public void setMarqueeView(PolyvMarqueeView marqueeView, PolyvMarqueeItem marqueeItem) {
        this.marqueeView = marqueeView;
        this.marqueeItem = marqueeItem;
    }

    public void setAutoContinue(boolean autoContinue) {
        this.autoContinue = autoContinue;
    }

    public void setOpenAd(boolean openAd) {
        this.openAd = openAd;
    }

    public void setOpenTeaser(boolean openTeaser) {
        // 这里的视频没有片头数据
    }

    public void setOpenQuestion(boolean openQuestion) {
        // 这里的视频没有问答数据
    }

    public void setOpenSRT(boolean openSRT) {
        // 这里的视频没有字幕数据
    }

    public void setOpenPreload(boolean openPreload, int preloadCount) {
        // 这里的视频没有分片，无可预加载
    }

    public void setOpenMarquee(boolean openMarquee) {
        this.openMarquee = openMarquee;
        if (!openMarquee) {
            stopMarquee();
        }
    }

    public void setNeedGestureDetector(boolean needGestureDetector) {
        this.needGestureDetector = needGestureDetector;
    }

    private void showBuffering(boolean show) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void stopMarquee() {
        if (marqueeView != null) {
            marqueeView.stop();
        }
    }

    // ---------------------------------------------------------------- gestures

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!needGestureDetector) {
            return super.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && lastGesture != 0) {
            int gesture = lastGesture;
            clearGestureInfo();
            fireGesture(gesture, false, true);
        }
        return true;
    }

    /** 单击：广告播放中回调广告点击，否则回调单击手势 */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (state == AD && ad != null) {
            if (onAdvertisementEventListener != null) {
                onAdvertisementEventListener.onClick(ad);
            }
        } else if (needGestureDetector && onGestureClickListener != null) {
            onGestureClickListener.callback(true, true);
        }
        return handled;
    }

    /** 丢弃未结束的手势 */
    public void clearGestureInfo() {
        scrollMode = 0;
        lastGesture = 0;
    }

    private void fireGesture(int gesture, boolean start, boolean end) {
        switch (gesture) {
            case LEFT_UP:
                if (onGestureLeftUpListener != null) onGestureLeftUpListener.callback(start, end);
                break;
            case LEFT_DOWN:
                if (onGestureLeftDownListener != null) onGestureLeftDownListener.callback(start, end);
                break;
            case RIGHT_UP:
                if (onGestureRightUpListener != null) onGestureRightUpListener.callback(start, end);
                break;
            case RIGHT_DOWN:
                if (onGestureRightDownListener != null) onGestureRightDownListener.callback(start, end);
                break;
            case SWIPE_LEFT:
                if (onGestureSwipeLeftListener != null) onGestureSwipeLeftListener.callback(start, end);
                break;
            case SWIPE_RIGHT:
                if (onGestureSwipeRightListener != null) onGestureSwipeRightListener.callback(start, end);
                break;
        }
    }

    // ---------------------------------------------------------------- listeners

    @Override
    public void setOnPreparedListener(IPolyvOnPreparedListener2 listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(IPolyvOnCompletionListener2 listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IPolyvOnErrorListener2 listener) {
        onErrorListener = listener;
    }

    public void setOnVideoPlayErrorListener(IPolyvOnVideoPlayErrorListener2 listener) {
        onVideoPlayErrorListener = listener;
    }

    public void setOnVideoStatusListener(IPolyvOnVideoStatusListener listener) {
        onVideoStatusListener = listener;
    }

    public void setOnAdvertisementEventListener(IPolyvOnAdvertisementEventListener2 listener) {
        onAdvertisementEventListener = listener;
    }

    public void setOnGestureClickListener(IPolyvOnGestureClickListener listener) {
        onGestureClickListener = listener;
    }

    public void setOnGestureLeftUpListener(IPolyvOnGestureLeftUpListener listener) {
        onGestureLeftUpListener = listener;
    }

    public void setOnGestureLeftDownListener(IPolyvOnGestureLeftDownListener listener) {
        onGestureLeftDownListener = listener;
    }

    public void setOnGestureRightUpListener(IPolyvOnGestureRightUpListener listener) {
        onGestureRightUpListener = listener;
    }

    public void setOnGestureRightDownListener(IPolyvOnGestureRightDownListener listener) {
        onGestureRightDownListener = listener;
    }

    public void setOnGestureSwipeLeftListener(IPolyvOnGestureSwipeLeftListener listener) {
        onGestureSwipeLeftListener = listener;
    }

    public void setOnGestureSwipeRightListener(IPolyvOnGestureSwipeRightListener listener) {
        onGestureSwipeRightListener = listener;
    }
}
