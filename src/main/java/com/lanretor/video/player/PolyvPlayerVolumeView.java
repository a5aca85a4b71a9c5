/*
 * A volume hint overlay that starts hidden, shows the level and bar on each mid-gesture call, and
 * hides when the gesture ends without changing the text or bar on that last call.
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
 * 音量手势的提示框：手势进行中显示当前音量，手势结束时隐藏
 */
public class PolyvPlayerVolumeView extends FrameLayout {
    private TextView tvVolume;
    private ProgressBar pbVolume;

    public PolyvPlayerVolumeView(Context context) {
        this(context, null);
    }

    public PolyvPlayerVolumeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolyvPlayerVolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.polyv_player_volume_view, this);
        tvVolume = (TextView) findViewById(R.id.tv_polyv_volume);
        pbVolume = (ProgressBar) findViewById(R.id.pb_polyv_volume);
        hide();
    }

    /**
     * @param volume 音量 0~100
     * @param end    手势是否结束
     */
    public void setViewVolumeValue(int volume, boolean end) {
        if (end) {
            hide();
            return;
        }
        // Zero shows 静音 instead of a percentage; 30 shows 音量 30% and moves the bar to 30. Values
        // outside 0 to 100 are not clamped.
        tvVolume.setText(volume == 0 ? "静音" : "音量 " + volume + "%");
        pbVolume.setProgress(volume);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
