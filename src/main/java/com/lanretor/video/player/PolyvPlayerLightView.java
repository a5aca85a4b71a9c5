/*
 * A brightness hint overlay. It starts hidden and is driven by repeated setViewLightValue calls
 * during a gesture: each call with end false rewrites the percentage text and the bar and shows
 * the view, and the call with end true hides it without touching either.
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
 * 亮度手势的提示框：手势进行中显示当前亮度，手势结束时隐藏
 */
public class PolyvPlayerLightView extends FrameLayout {
    private TextView tvLight;
    private ProgressBar pbLight;

    public PolyvPlayerLightView(Context context) {
        this(context, null);
    }

    public PolyvPlayerLightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolyvPlayerLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.polyv_player_light_view, this);
        tvLight = (TextView) findViewById(R.id.tv_polyv_light);
        pbLight = (ProgressBar) findViewById(R.id.pb_polyv_light);
        // Hidden from construction, so nothing appears until the first mid-gesture value arrives.
        hide();
    }

    /**
     * @param brightness 亮度 0~100
     * @param end        手势是否结束
     */
    public void setViewLightValue(int brightness, boolean end) {
        if (end) {
            hide();
            return;
        }
        // The value is used as given, with no clamping: 40 shows 亮度 40% and moves the bar to 40.
        tvLight.setText("亮度 " + brightness + "%");
        pbLight.setProgress(brightness);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
