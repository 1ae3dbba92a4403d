/*
 * Draws the 27 index labels in equal-height rows down the view and turns a vertical touch position
 * into a row index. Each press or drag onto a new row highlights it, reports its label to the
 * listener and shows it in the attached TextView. Lifting or cancelling clears the highlight and
 * hides that TextView.
 */
package com.bravaza.music.atls.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 联系人字母索引条：# 与 A-Z（与联系人列表的排序一致），按下/滑动时把所触字母交给监听器，并在 TextView 中显示该字母
 */
public class SideBar extends View {

    public static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    private int textColor = Color.GRAY;
    /**
     * Row index of the touched label, or -1 when no finger is down; that row is drawn black.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setTextColor(int color) {
        this.textColor = color;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // E.g. a 540-pixel-tall bar gives 20-pixel rows.
        float singleHeight = (float) height / LETTERS.length;
        // The text fills at most 80% of a row and never grows past 12sp, so short bars shrink the
        // letters.
        paint.setTextSize(Math.min(singleHeight * 0.8f, 12 * getResources().getDisplayMetrics().scaledDensity));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.BLACK : textColor);
            float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            // The baseline sits on each row's bottom edge, so row i's glyphs fill the band from
            // singleHeight*i down to singleHeight*(i+1).
            float y = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Scales y to a row; e.g. y = 100 on a 540-pixel bar gives 100 / 540 * 27 = 5, the label
        // "E".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // Fires only when the row changes, so a drag within one row reports its letter
                // once; indexes outside 0..26 are ignored.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (textView != null) {
                        textView.setText(LETTERS[index]);
                        textView.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Consuming every event, the down included, keeps the move and up events coming to this
        // view.
        return true;
    }
}
