/*
 * Drives a PolyvVideoView that it finds lazily by searching the container passed to initConfig, or
 * else its own parent, and then caches. show() makes the bar visible, starts updateRunnable to
 * refresh the play label, seek bar and current time once a second while showing, and schedules
 * hideRunnable five seconds later; hide() and disable() cancel both. Button clicks and drag
 * releases act on the video and re-arm the timer through show(). Orientation changes resize the
 * container's layout params and notify the OnScreenClickListener. preparedView must run once the
 * video is prepared, so that the seek bar max and total time match its duration.
 */
package com.lanretor.video.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.lanretor.video.player.util.PolyvScreenUtils;
import com.telvevo.wmt.R;

import java.util.Locale;

/**
 * 播放器的控制栏：播放/暂停、进度条和时间、全屏切换；横屏时顶部显示返回、标题、倍速、目录和关闭。
 * 点击视频时由页面调用 show()/hide() 显示或隐藏，显示 5 秒后自动隐藏。
 * 控制的视频就是 initConfig 传入的播放器容器里的 PolyvVideoView。
 */
public class PolyvPlayerMediaController extends FrameLayout {
    // 显示后自动隐藏的时间
    private static final int SHOW_TIME = 5000;
    // 显示期间刷新进度的间隔
    private static final int UPDATE_INTERVAL = 1000;

    /**
     * Container that is resized on orientation change and searched first for the video; null until
     * initConfig.
     */
    private RelativeLayout parentLayout;
    /**
     * Set by the first successful search in getVideoView and then reused without searching again.
     */
    private PolyvVideoView videoView;

    private View llTop;
    private TextView tvTitle;
    private TextView tvSpeed;
    private TextView tvCatalog;
    private TextView tvFinish;
    private TextView tvPlay;
    private TextView tvCurrent;
    private TextView tvTotal;
    private TextView tvScreen;
    private SeekBar seekBar;

    /**
     * True between show() and hide(); updateRunnable reschedules itself only while this is set.
     */
    private boolean showing;
    // 页面销毁后不再显示
    private boolean disabled;
    /**
     * Decides which way the screen button toggles; it is set only by changeToLandscape and
     * changeToPortrait, not read from the device's actual orientation.
     */
    private boolean landscape;
    // 正在拖动进度条时不刷新进度
    private boolean dragging;
    /**
     * Speed reapplied to each newly prepared video; 1.0 until setSpeedT is called.
     */
    private float speed = 1.0f;
    private OnScreenClickListener onScreenClickListener;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Refresh loop: runs once right away from show(), then every UPDATE_INTERVAL ms until showing
     * turns false.
     */
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (showing) {
                postDelayed(this, UPDATE_INTERVAL);
            }
        }
    };

    public PolyvPlayerMediaController(Context context) {
        this(context, null);
    }

    public PolyvPlayerMediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolyvPlayerMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.polyv_player_media_controller, this);
        llTop = findViewById(R.id.ll_polyv_controller_top);
        tvTitle = (TextView) findViewById(R.id.tv_polyv_controller_title);
        tvSpeed = (TextView) findViewById(R.id.tv_polyv_controller_speed);
        tvCatalog = (TextView) findViewById(R.id.tv_polyv_controller_catalog);
        tvFinish = (TextView) findViewById(R.id.tv_polyv_controller_finish);
        tvPlay = (TextView) findViewById(R.id.tv_polyv_controller_play);
        tvCurrent = (TextView) findViewById(R.id.tv_polyv_controller_current);
        tvTotal = (TextView) findViewById(R.id.tv_polyv_controller_total);
        tvScreen = (TextView) findViewById(R.id.tv_polyv_controller_screen);
        seekBar = (SeekBar) findViewById(R.id.sb_polyv_controller);

        tvPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playOrPause();
            }
        });
        tvScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (landscape) {
                    changeToPortrait();
                } else {
                    changeToLandscape();
                }
            }
        });
        // The top-bar back button only leaves full screen; it does not finish the page.
        findViewById(R.id.tv_polyv_controller_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeToPortrait();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the time text here, because updateProgress sets the text
                // itself when it moves the bar.
                if (fromUser) {
                    tvCurrent.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancels the auto-hide so the bar cannot vanish mid-drag, and makes
                // updateProgress leave the bar position alone.
                dragging = true;
                removeCallbacks(hideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                dragging = false;
                // Seeks once on release rather than on every move; show() then restarts the
                // five-second timer and the refresh loop.
                seekTo(seekBar.getProgress());
                show();
            }
        });
        // Starts hidden; the page brings it up through show() or preparedView.
        setVisibility(GONE);
    }

    /**
     * @param parent 放播放器和控制栏的容器，全屏切换时改变它的大小
     */
    public void initConfig(RelativeLayout parent) {
        parentLayout = parent;
    }

    public void setOnScreenClickListenerr(OnScreenClickListener listener) {
        onScreenClickListener = listener;
    }

    /**
     * 视频准备好后调用：显示总时长，恢复切换视频前的倍速，并显示控制栏
     */
    public void preparedView() {
        PolyvVideoView video = getVideoView();
        if (video != null) {
            int duration = video.getDuration();
            // Clamped so an unknown, negative duration cannot give a negative max; progress is in
            // milliseconds, the same unit as getCurrentPosition.
            seekBar.setMax(Math.max(duration, 0));
            tvTotal.setText(formatTime(duration));
            // Reapplies the speed remembered by setSpeedT, so the next video keeps the chosen
            // rate.
            video.setSpeed(speed);
        }
        show();
    }

    public void show() {
        // After disable(), every show request is ignored, including those from button clicks and
        // drag releases.
        if (disabled) {
            return;
        }
        showing = true;
        setVisibility(VISIBLE);
        // Removing before posting keeps exactly one refresh loop and one pending hide however
        // often show() runs; each call pushes the hide back to a full five seconds.
        removeCallbacks(updateRunnable);
        post(updateRunnable);
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, SHOW_TIME);
    }

    public void hide() {
        showing = false;
        setVisibility(GONE);
        // Cancelling both callbacks stops the loop at once instead of waiting for its next tick to
        // see showing false.
        removeCallbacks(updateRunnable);
        removeCallbacks(hideRunnable);
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * 页面销毁时调用：隐藏并停止刷新，之后不再显示
     */
    public void disable() {
        disabled = true;
        hide();
    }

    /**
     * 切换到横屏全屏：播放器容器铺满屏幕，显示顶部栏
     */
    public void changeToLandscape() {
        // The Activity is found by unwrapping the context; without one, only the container size
        // and bar state change.
        Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // MATCH_PARENT for both width and height lets the container fill its parent.
        resizeParent(ViewGroup.LayoutParams.MATCH_PARENT);
        landscape = true;
        llTop.setVisibility(VISIBLE);
        tvScreen.setText("退出全屏");
        if (onScreenClickListener != null) {
            onScreenClickListener.onScreenListener(true);
        }
    }

    /**
     * 切换到竖屏：播放器容器按屏幕宽度 16:9 显示，隐藏顶部栏
     */
    public void changeToPortrait() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Height is 16:9 of the screen's short side, e.g. 607 px on a 1080 px wide screen;
            // with no Activity the container keeps its current size.
            resizeParent(PolyvScreenUtils.generateHeight16_9(activity));
        }
        landscape = false;
        llTop.setVisibility(GONE);
        tvScreen.setText("全屏");
        if (onScreenClickListener != null) {
            onScreenClickListener.onScreenListener(false);
        }
    }

    /**
     * 横屏顶部栏的标题
     */
    public void setlandTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * 记下当前倍速（切换视频前调用），下一个视频准备好后按这个倍速播放
     */
    public void setSpeedT(float speed) {
        this.speed = speed;
        // Only the label and stored value change here, shown for example as 1.5x; the video gets
        // the new rate in preparedView.
        tvSpeed.setText(speed + "x");
    }

    /**
     * 横屏顶部栏的关闭按钮，点击事件由页面设置
     */
    public TextView getIvFinish() {
        return tvFinish;
    }

    /**
     * 横屏顶部栏的目录按钮，点击事件由页面设置
     */
    public TextView getTvCatalog() {
        return tvCatalog;
    }

    private void playOrPause() {
        PolyvVideoView video = getVideoView();
        if (video == null) {
            return;
        }
        // Toggles by the video's current state; show() then keeps the bar up for another five
        // seconds.
        if (video.isPlaying()) {
            video.pause();
        } else {
            video.start();
        }
        show();
    }

    private void seekTo(int position) {
        PolyvVideoView video = getVideoView();
        if (video == null) {
            return;
        }
        // 播放结束后拖动进度条要重新开始播放
        boolean completed = video.isCompletedState();
        video.seekTo(position);
        // Restarts only when the target is before the end, so a drag to the very end does not
        // replay anything.
        if (completed && position < video.getDuration()) {
            video.start();
        }
    }

    private void updateProgress() {
        PolyvVideoView video = getVideoView();
        if (video == null) {
            return;
        }
        // The label names the action a tap will take: 暂停 while playing, 播放 while paused.
        tvPlay.setText(video.isPlaying() ? "暂停" : "播放");
        if (!dragging) {
            int position = video.getCurrentPosition();
            seekBar.setProgress(position);
            tvCurrent.setText(formatTime(position));
        }
    }

    /**
     * 从播放器容器里找到 PolyvVideoView
     */
    private PolyvVideoView getVideoView() {
        if (videoView == null) {
            // parentLayout wins when set, otherwise the direct parent is searched; if neither
            // exists, null is returned and the next call searches again.
            ViewGroup group = parentLayout != null ? parentLayout
                    : (getParent() instanceof ViewGroup ? (ViewGroup) getParent() : null);
            if (group != null) {
                videoView = findVideoView(group);
            }
        }
        return videoView;
    }

    private static PolyvVideoView findVideoView(ViewGroup group) {
        // Depth-first in child order, so with several video views the earliest one in the tree is
        // returned.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof PolyvVideoView) {
                return (PolyvVideoView) child;
            }
            if (child instanceof ViewGroup) {
                PolyvVideoView found = findVideoView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void resizeParent(int height) {
        if (parentLayout == null) {
            return;
        }
        ViewGroup.LayoutParams lp = parentLayout.getLayoutParams();
        // Without layout params there is nothing to edit, so resizing is skipped.
        if (lp == null) {
            return;
        }
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = height;
        parentLayout.setLayoutParams(lp);
    }

    private Activity getActivity() {
        Context context = getContext();
        // Walks the base contexts of ContextWrappers until an Activity appears; reaching a
        // non-wrapper context ends the search with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 毫秒转成 mm:ss，一小时以上为 h:mm:ss。例：65000 得 01:05
     */
    static String formatTime(int millis) {
        // Negative input counts as 0. Example: 3725000 ms is 3725 s, which is 1 hour, 2 minutes
        // and 5 seconds, formatted as 1:02:05.
        int seconds = Math.max(millis, 0) / 1000;
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * Called at the end of each changeToLandscape or changeToPortrait, whether a button triggered
     * it or the page called it directly.
     */
    public interface OnScreenClickListener {
        /**
         * @param isLandscape true 切换到了横屏全屏，false 切换到了竖屏
         */
        void onScreenListener(boolean isLandscape);
    }
}
