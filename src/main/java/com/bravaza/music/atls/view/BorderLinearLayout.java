/*
 * A LinearLayout that draws faint white hairline borders over its own area. The left and right
 * edges are always drawn and the top edge only when start is set. The bottom edge spans the full
 * width when end is set; otherwise it is inset by spacing (12dp) on each side.
 */
package com.bravaza.music.atls.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bravaza.music.atls.utils.base.ViewUtil;

/**
 * 带边框的LinearLayout
 *
 */
public class BorderLinearLayout extends LinearLayout {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean start;// 是否有顶部的边框
    private boolean end;// 是否有底部的边框
    private int spacing;

    public BorderLinearLayout(Context context) {
        super(context);
        spacing = ViewUtil.dp2px(context, 12);
        // LinearLayout skips onDraw by default when it has no background; without this call the
        // borders would never appear.
        setWillNotDraw(false);
    }

    public BorderLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = ViewUtil.dp2px(context, 12);
        setWillNotDraw(false);
    }

    public BorderLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        spacing = ViewUtil.dp2px(context, 12);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.WHITE);
        paint.setAlpha(40);
        paint.setStyle(Style.STROKE);
        // Each line is offset by half the stroke width so the whole stroke stays inside the view;
        // for example, a 1px stroke on the left edge is centred at x = 0.5.
        paint.setStrokeWidth(ViewUtil.dp2px(getContext(), 0.5f));

        // 垂直方向两个边框
        canvas.drawLine(paint.getStrokeWidth() / 2, 0, paint.getStrokeWidth()
                        / 2, getHeight(), paint);
        canvas.drawLine(getWidth() - paint.getStrokeWidth() / 2, 0,
                getWidth() - paint.getStrokeWidth() / 2, getHeight(), paint);
        // 顶部
        if (start)
            canvas.drawLine(0, paint.getStrokeWidth() / 2, getWidth(),
                    paint.getStrokeWidth() / 2, paint);
        // 底部
        if (end) {
            canvas.drawLine(0, getHeight() - paint.getStrokeWidth() / 2,
                    getWidth(), getHeight() - paint.getStrokeWidth() / 2, paint);
        } else {
            canvas.drawLine(spacing, getHeight() - paint.getStrokeWidth() / 2,
                    getWidth() - spacing, getHeight() - paint.getStrokeWidth()
                            / 2, paint);
        }
    }

    /**
     * Neither setter calls invalidate(), so a change shows up on the next draw.
     */
    public void setStart(boolean start) {
        this.start = start;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

}
