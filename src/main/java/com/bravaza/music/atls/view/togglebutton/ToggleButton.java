/*
 * A pill-shaped switch drawn entirely in onDraw: the fill colour and knob side follow toggleOn,
 * and a label on the knob plus the content description repeat the state. Clicks go through toggle,
 * which flips the state and notifies the listener; setToggleOn and setToggleOff set it without
 * notifying.
 */
package com.bravaza.music.atls.view.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击切换开/关并通知 OnToggleChanged；setToggleOn/setToggleOff 只改状态，不通知
 */
public class ToggleButton extends View implements View.OnClickListener {

    private static final int COLOR_ON = 0xFF2D9BE0;
    private static final int COLOR_OFF = 0xFFCCCCCC;

    /**
     * Starts off; each state change also updates the content description and redraws.
     */
    private boolean toggleOn = false;
    private OnToggleChanged listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        // Called here so the description matches the initial off state before any click.
        updateDescription();
    }

    @Override
    public void onClick(View v) {
        toggle();
    }

    /**
     * 切换并通知监听器
     */
    public void toggle() {
        toggleOn = !toggleOn;
        updateDescription();
        invalidate();
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    public void setToggleOn() {
        toggleOn = true;
        updateDescription();
        invalidate();
    }

    public void setToggleOff() {
        toggleOn = false;
        updateDescription();
        invalidate();
    }

    public boolean isToggleOn() {
        return toggleOn;
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        listener = onToggleChanged;
    }

    private void updateDescription() {
        setContentDescription(toggleOn ? "开" : "关");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // 52 by 28 dp unless the parent's spec says otherwise; resolveSize lets an exact size or a
        // smaller limit win.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Corner and knob radius are half the height; e.g. 56 pixels high gives r 28.
        float r = h / 2;
        paint.setColor(toggleOn ? COLOR_ON : COLOR_OFF);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // With r 28 on a 104-pixel width, the knob centre is at 76 when on and at 28 when off.
        float cx = toggleOn ? w - r : r;
        // The knob is 3 pixels smaller than the ends, so a ring of the track colour shows around
        // it.
        canvas.drawCircle(cx, r, r - 3, paint);
        paint.setColor(toggleOn ? COLOR_ON : Color.GRAY);
        paint.setTextSize(r);
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline is lowered by a third of the text size so the centred label sits roughly in
        // the knob's middle.
        canvas.drawText(toggleOn ? "开" : "关", cx, r + r / 3, paint);
    }
}
