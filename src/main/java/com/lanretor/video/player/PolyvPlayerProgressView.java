/*
 * A seek hint overlay updated repeatedly during a horizontal swipe. Each call with end false
 * clamps the target position, shows the direction, the target and the total time, and fills the
 * bar; the call with end true hides it. The total comes from setViewMaxValue when set, otherwise
 * from each call's duration argument, and resetMaxValue clears it between videos.
 */
package com.lanretor.video.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvevo.wmt.R;

/**
 * 左右滑动快进、快退的提示框：手势进行中显示目标位置，手势结束时隐藏
 */
public class PolyvPlayerProgressView extends FrameLayout {
    private TextView tvDirection;
    private TextView tvTime;
    private ProgressBar pbProgress;
    // 视频总时长（毫秒），0 表示还不知道
    private int maxValue;

    public PolyvPlayerProgressView(Context context) {
        this(context, null);
    }

    public PolyvPlayerProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolyvPlayerProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.polyv_player_progress_view, this);
        tvDirection = (TextView) findViewById(R.id.tv_polyv_progress_direction);
        tvTime = (TextView) findViewById(R.id.tv_polyv_progress_time);
        pbProgress = (ProgressBar) findViewById(R.id.pb_polyv_progress);
        hide();
    }

    public void setViewMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * 切换视频时清除上一个视频的总时长
     */
    public void resetMaxValue() {
        maxValue = 0;
    }

    /**
     * @param position 目标位置（毫秒），小于 0 按 0 显示
     * @param duration 视频时长（毫秒），还没有设置总时长时用它
     * @param end      手势是否结束
     * @param forward  true 快进，false 快退
     */
    public void setViewProgressValue(int position, int duration, boolean end, boolean forward) {
        if (end) {
            hide();
            return;
        }
        // A positive stored max wins over the per-call duration. Example: maxValue 0, duration
        // 60000, position 75000 gives max 60000; the position clamps to 60000 and the text reads
        // 01:00 / 01:00.
        int max = maxValue > 0 ? maxValue : duration;
        if (position < 0) {
            position = 0;
        }
        // With no known total (max of 0 or less), the upper clamp is skipped and the position is
        // shown as is.
        if (max > 0 && position > max) {
            position = max;
        }
        tvDirection.setText(forward ? "快进 >>" : "<< 快退");
        tvTime.setText(PolyvPlayerMediaController.formatTime(position) + " / " + PolyvPlayerMediaController.formatTime(max));
        // At least 1, so the bar keeps a valid range when the total is unknown; in that case any
        // positive position fills it.
        pbProgress.setMax(Math.max(max, 1));
        pbProgress.setProgress(position);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
