/*
 * Draws a round download control centred in the view's padded area. Its picture depends on one of
 * four states, each set by a public method that then calls invalidate. Start shows an empty ring
 * with an arrow, DownloadingCir a progress arc with two pause bars, and pause the arc with the
 * arrow. bofang shows a filled disc with a white play triangle and forces progress to 100. Stroke
 * width and radius are recomputed from the current size on every draw, so the control scales with
 * its layout.
 */
package com.telvevo.wmt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下载按钮上的圆形进度：未下载显示下载箭头，下载中显示进度环和暂停符号，暂停时显示进度环和下载箭头，
 * 下载完成显示播放按钮。
 */
public class CircleProgressBar extends View {

    private static final int STATE_START = 0;
    private static final int STATE_DOWNLOADING = 1;
    private static final int STATE_PAUSE = 2;
    private static final int STATE_COMPLETE = 3;

    private int state = STATE_START;
    private int progress;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path path = new Path();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.parseColor("#DDDDDD"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.parseColor("#27A9E7"));
        iconPaint.setColor(Color.parseColor("#27A9E7"));
        whitePaint.setColor(Color.WHITE);
    }

    /** 未下载 */
    public void Start() {
        state = STATE_START;
        invalidate();
    }

    /** 下载中 */
    public void DownloadingCir() {
        state = STATE_DOWNLOADING;
        invalidate();
    }

    /** 已暂停 */
    public void pause() {
        state = STATE_PAUSE;
        invalidate();
    }

    /** 下载完成，可播放 */
    public void bofang() {
        state = STATE_COMPLETE;
        progress = 100;
        invalidate();
    }

    /** 进度 0-100 */
    public void setProgress(int progress) {
        // Clamped so the arc never exceeds a full circle: 130 becomes 100, and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The smaller content dimension sets the drawing size; when padding uses up all the space
        // it is zero or less and nothing is drawn.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // A 48 px square gives stroke 4 and r = 24 - 4 = 20; below 24 px the stroke stays at its 2
        // px floor.
        float stroke = Math.max(2f, size / 12f);
        // Subtracting the whole stroke rather than half leaves the ring's outer edge stroke/2
        // inside the square.
        float r = size / 2f - stroke;
        ringPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        iconPaint.setStrokeWidth(stroke);

        if (state == STATE_COMPLETE) {
            iconPaint.setStyle(Paint.Style.FILL);
            // Radius r + stroke/2 reaches exactly the outer edge of the ring drawn in the other
            // states, so the disc occupies the same footprint.
            canvas.drawCircle(cx, cy, r + stroke / 2f, iconPaint);
            path.reset();
            // Triangle from x = cx - r/3 to a tip at cx + r/2; with r = 20 it spans about -6.7 to
            // +10 around the centre.
            path.moveTo(cx - r / 3f, cy - r / 2f);
            path.lineTo(cx + r / 2f, cy);
            path.lineTo(cx - r / 3f, cy + r / 2f);
            path.close();
            canvas.drawPath(path, whitePaint);
            return;
        }

        canvas.drawCircle(cx, cy, r, ringPaint);
        if (state == STATE_DOWNLOADING || state == STATE_PAUSE) {
            oval.set(cx - r, cy - r, cx + r, cy + r);
            // -90 degrees is twelve o'clock and the sweep runs clockwise: progress 25 gives 90
            // degrees, ending at three o'clock. The float division keeps small values such as 1%
            // from truncating to zero.
            canvas.drawArc(oval, -90, 360f * progress / 100f, false, progressPaint);
        }
        if (state == STATE_DOWNLOADING) {
            // 暂停符号
            iconPaint.setStyle(Paint.Style.FILL);
            // Two bars, each w wide, with a 2w gap between them: with r = 20, w = 4 and the bars
            // cover x from -8 to -4 and from 4 to 8, y within ±8.
            float w = r / 5f;
            canvas.drawRect(cx - 2 * w, cy - r / 2.5f, cx - w, cy + r / 2.5f, iconPaint);
            canvas.drawRect(cx + w, cy - r / 2.5f, cx + 2 * w, cy + r / 2.5f, iconPaint);
        } else {
            // 下载箭头
            iconPaint.setStyle(Paint.Style.STROKE);
            // The shaft runs r/2 above the centre to r/2 below it, and both heads meet it at the
            // lower tip from r/3 to either side.
            canvas.drawLine(cx, cy - r / 2f, cx, cy + r / 2f, iconPaint);
            canvas.drawLine(cx - r / 3f, cy + r / 6f, cx, cy + r / 2f, iconPaint);
            canvas.drawLine(cx + r / 3f, cy + r / 6f, cx, cy + r / 2f, iconPaint);
        }
    }
}
