/*
 * Draws a clockwise arc from twelve o'clock whose sweep is the provider's current position over
 * its length, redrawn by a ticker that invalidates every 100 ms while running. startCartoom arms
 * the ticker and stores a fallback length, and stopCartoom halts it and redraws once. Nothing is
 * drawn until setProvider has been called.
 */
package com.bravaza.music.atls.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.touch.player2.R;

/**
 * 圆形播放进度：在背景（暂停图标）上画一段圆弧，动画期间每 100ms 向 ProgressProvider 取一次进度
 */
public class CircleProgress extends View {
    private static final int REFRESH_DELAY = 100;
    private ProgressProvider mProvider;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mOval = new RectF();
    private int mMax = 100;
    private boolean mRunning;

    /**
     * Reposts itself only while mRunning is set, so clearing the flag ends the chain after at most
     * one more tick.
     */
    private Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            if (mRunning) {
                invalidate();
                postDelayed(this, REFRESH_DELAY);
            }
        }
    };

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        mPaint.setColor(context.getResources().getColor(R.color.theme_main_color));
    }

    public void setProvider(ProgressProvider provider) {
        this.mProvider = provider;
    }

    /**
     * 开始进度动画，max 为总时长（毫秒），在取不到时长时作为进度上限
     */
    public void startCartoom(int max) {
        // A non-positive length falls back to 100, so the division in onDraw never uses zero from
        // here.
        mMax = max > 0 ? max : 100;
        mRunning = true;
        // Removing first keeps a repeated start from running two tick chains at once.
        removeCallbacks(mTicker);
        post(mTicker);
    }

    public void stopCartoom() {
        mRunning = false;
        removeCallbacks(mTicker);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTicker);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mProvider == null) {
            return;
        }
        int max = mProvider.getMaxProgressInMilli();
        // When the provider reports no length yet (0 or less), the length stored by startCartoom
        // is used instead.
        if (max <= 0) {
            max = mMax;
        }
        // Capped at a full circle; e.g. 30000 of 120000 ms gives 360 * 0.25 = 90 degrees.
        float sweep = 360f * Math.min(1f, mProvider.getCurProgressInMilli() / (float) max);
        // Insetting by half the stroke keeps the arc's outer edge inside the view instead of
        // clipped.
        float half = mPaint.getStrokeWidth() / 2;
        mOval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(mOval, -90, sweep, false, mPaint);
    }
}
