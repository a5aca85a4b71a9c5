/*
 * A cover overlay shown before playback. show(url, res) sets either a local drawable or a network
 * image loaded through Utils.setImage. Clicking the play button first hides the overlay and then
 * calls the Callback, so the page starts playback with the cover already gone. Because the view is
 * clickable, while visible it takes touches on the area it covers.
 */
package com.lanretor.video.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvevo.wmt.R;
import com.telvevo.wmt.utils.Utils;

/**
 * 播放前的封面，中间一个开始播放按钮；点击按钮后封面隐藏并回调 onClickStart
 */
public class PolyvPlayerPreviewView extends FrameLayout {
    private ImageView ivCover;
    private TextView btnPlay;
    private Callback callback;

    public PolyvPlayerPreviewView(Context context) {
        this(context, null);
    }

    public PolyvPlayerPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolyvPlayerPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.polyv_player_preview_view, this);
        ivCover = (ImageView) findViewById(R.id.iv_polyv_preview_cover);
        btnPlay = (TextView) findViewById(R.id.btn_polyv_preview_play);
        btnPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding comes before the callback, so the cover goes away even when no callback
                // is set.
                hide();
                if (callback != null) {
                    callback.onClickStart();
                }
            }
        });
        // 盖住视频，挡住下面播放器的手势
        setClickable(true);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 显示封面，保留原来的图片
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * 显示封面：有地址时加载网络图片（加载中和失败时用 drawableRes），没有地址时直接用 drawableRes
     */
    public void show(String imageUrl, int drawableRes) {
        // An empty or null URL skips the loader; otherwise the same resource serves as both
        // placeholder and error image.
        if (TextUtils.isEmpty(imageUrl)) {
            ivCover.setImageResource(drawableRes);
        } else {
            Utils.setImage(getContext(), ivCover, imageUrl, drawableRes, drawableRes);
        }
        show();
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * 是否显示开始播放按钮
     */
    public void playButton(boolean show) {
        // GONE rather than INVISIBLE, so a hidden button takes no space in the layout.
        btnPlay.setVisibility(show ? VISIBLE : GONE);
    }

    public void setPlayButtonBackground(int resId) {
        btnPlay.setBackgroundResource(resId);
    }

    public interface Callback {
        void onClickStart();
    }
}
