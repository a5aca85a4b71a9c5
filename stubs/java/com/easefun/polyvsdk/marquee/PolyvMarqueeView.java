/*
 * Stand-in for the Polyv VOD SDK's PolyvMarqueeView: a transparent view over the video that draws the
 * PolyvMarqueeItem text while PolyvVideoView plays: style 1 scrolls it from right to left once per
 * duration, other styles flash it at changing places (lifeTime, fading over tweenTime); interval is the
 * pause between two showings.
 */
package com.easefun.polyvsdk.marquee;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class PolyvMarqueeView extends View {
    private static final int FRAME_MS = 40;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PolyvMarqueeItem item;
    // the stroke's blur for the item (null: no blur)
    private BlurMaskFilter strokeBlur;
    private long startedAt = -1;

    public PolyvMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 开始（或继续）显示 */
    public void start(PolyvMarqueeItem item) {
        this.item = item;
        if (item != null) {
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, item.size,
                    getResources().getDisplayMetrics()));
            strokeBlur = item.blurStroke && item.strokeWidth > 0
                    ? new BlurMaskFilter(item.strokeWidth, BlurMaskFilter.Blur.NORMAL) : null;
        }
        if (startedAt < 0) {
            startedAt = SystemClock.uptimeMillis();
        }
        invalidate();
    }

    public void stop() {
        startedAt = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (item == null || startedAt < 0 || item.text == null || item.text.isEmpty()) {
            return;
        }
        boolean scroll = item.style == 1;
        long shown = Math.max(1, scroll ? item.duration : item.lifeTime);
        long cycle = shown + Math.max(0, item.interval);
        long elapsed = SystemClock.uptimeMillis() - startedAt;
        long t = elapsed % cycle;
        long round = elapsed / cycle;
        if (t < shown) {
            float textWidth = paint.measureText(item.text);
            float alpha = 1f;
            float x;
            float y;
            if (scroll) {
                x = getWidth() - (getWidth() + textWidth) * t / shown;
                y = getHeight() * (1 + round % 3) / 4f;
            } else {
                int tween = Math.max(0, Math.min(item.tweenTime, (int) shown / 2));
                if (tween > 0) {
                    alpha = Math.min(1f, Math.min(t, shown - t) / (float) tween);
                }
                x = Math.max(0, getWidth() - textWidth) * ((round * 37) % 100) / 100f;
                y = paint.getTextSize() + Math.max(0, getHeight() - paint.getTextSize()) * ((round * 61) % 100) / 100f;
            }
            if (item.hasStroke) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(item.strokeWidth);
                paint.setMaskFilter(strokeBlur);
                paint.setColor(item.strokeColor);
                paint.setAlpha((int) (255 * item.strokeAlpha / 100 * alpha));
                canvas.drawText(item.text, x, y, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setMaskFilter(null);
            paint.setColor(item.color);
            paint.setAlpha((int) (255 * item.textAlpha / 100 * alpha));
            canvas.drawText(item.text, x, y, paint);
        }
        postInvalidateDelayed(FRAME_MS);
    }
}
