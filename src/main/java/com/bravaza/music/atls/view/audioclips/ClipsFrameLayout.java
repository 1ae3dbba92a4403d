/*
 * Maps seconds 0..mMax linearly onto the padded width and paints a grey track, the highlighted
 * range from mStart to mEnd, and a red line at mProgress. The first two ClipsMarkerTextView
 * children found at inflation become the start and end handles. A MarkerDrag on each turns
 * horizontal finger motion into a new second and then repositions both labels. Marker placement
 * depends on measured widths, so updateMarkers runs after each layout as well as after each value
 * change.
 */
package com.bravaza.music.atls.view.audioclips;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Locale;

/**
 * The song's length as a bar, with the clip between a start and an end marker (its first and
 * second {@link ClipsMarkerTextView} children, dragged sideways) and the play position as a line.
 * All values are in seconds.
 */
public class ClipsFrameLayout extends FrameLayout {

    /**
     * Seconds; once a drag has moved them, 0 <= mStart < mEnd <= mMax holds while mMax is at least
     * one.
     */
    private int mMax, mStart, mEnd, mProgress;
    private ClipsMarkerTextView mStartMarker, mEndMarker;
    /**
     * Optional listeners offered each marker event before dragging; returning true from one
     * suppresses the drag for that event.
     */
    private OnTouchListener mStartListener, mEndListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public ClipsFrameLayout(Context context) {
        this(context, null);
    }

    public ClipsFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        // A FrameLayout skips onDraw by default, and the track is painted there.
        setWillNotDraw(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClipsMarkerTextView) {
                // Children are taken in order: the first marker is the start, the second the end,
                // and any further ones get no drag handler.
                if (mStartMarker == null) {
                    mStartMarker = (ClipsMarkerTextView) child;
                } else if (mEndMarker == null) {
                    mEndMarker = (ClipsMarkerTextView) child;
                }
            }
        }
        if (mStartMarker != null) {
            mStartMarker.setOnTouchListener(new MarkerDrag(true));
        }
        if (mEndMarker != null) {
            mEndMarker.setOnTouchListener(new MarkerDrag(false));
        }
        updateMarkers();
    }

    public int getStartClips() {
        return mStart;
    }

    public int getEndClips() {
        return mEnd;
    }

    public int getMaxProgress() {
        return mMax;
    }

    /** A new length selects the whole song. */
    public void setMaxProgress(int max) {
        // Negative lengths become 0, for which xOf puts every position at the track's left edge.
        mMax = Math.max(0, max);
        mStart = 0;
        mEnd = mMax;
        mProgress = 0;
        updateMarkers();
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped into the song, so the red line never leaves the track.
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    public void setStartClipsTouchListener(OnTouchListener listener) {
        mStartListener = listener;
    }

    public void setEndClipsTouchListener(OnTouchListener listener) {
        mEndListener = listener;
    }

    private float trackLeft() {
        return getPaddingLeft();
    }

    private float trackWidth() {
        // At least 1 so that secondAt does not divide by zero before the first layout.
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
    }

    private float xOf(int second) {
        return trackLeft() + (mMax == 0 ? 0 : trackWidth() * second / mMax);
    }

    private int secondAt(float x) {
        // Inverse of xOf, rounded; e.g. with mMax 6 on a 300-pixel track, x 140 past the left
        // gives 2.8, so second 3.
        return Math.round((x - trackLeft()) / trackWidth() * mMax);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Marker widths and the track width are known only after layout, so the markers are placed
        // again here.
        updateMarkers();
    }

    /** Centres each marker over its second (kept inside the layout) and shows its time. */
    private void updateMarkers() {
        placeMarker(mStartMarker, mStart);
        placeMarker(mEndMarker, mEnd);
    }

    private void placeMarker(ClipsMarkerTextView marker, int second) {
        if (marker == null) {
            return;
        }
        // Shown as m:ss; e.g. 75 becomes 1:15.
        marker.setText(String.format(Locale.US, "%d:%02d", second / 60, second % 60));
        float x = xOf(second) - marker.getWidth() / 2f;
        // Clamped so a marker at 0 or at the end stays fully inside the layout rather than half
        // outside.
        x = Math.max(0, Math.min(x, getWidth() - marker.getWidth()));
        // Translation is relative to where the FrameLayout laid the marker out, so its own left is
        // subtracted.
        marker.setTranslationX(x - marker.getLeft());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        float half = 6 * mDensity;
        mPaint.setColor(Color.LTGRAY);
        canvas.drawRect(trackLeft(), cy - half, trackLeft() + trackWidth(), cy + half, mPaint);
        mPaint.setColor(Color.rgb(0x2D, 0x9B, 0xE0));
        canvas.drawRect(xOf(mStart), cy - half, xOf(mEnd), cy + half, mPaint);
        mPaint.setColor(Color.RED);
        float px = xOf(mProgress);
        // The play line is 2dp wide and twice the bar's height.
        canvas.drawRect(px - mDensity, cy - 2 * half, px + mDensity, cy + 2 * half, mPaint);
    }

    /**
     * Hands each event to the listener set for the marker first; unless that one consumes it, the
     * marker follows the finger, the start staying before the end.
     */
    private class MarkerDrag implements OnTouchListener {
        private final boolean mIsStart;
        private float mGrab;

        MarkerDrag(boolean isStart) {
            mIsStart = isStart;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            OnTouchListener listener = mIsStart ? mStartListener : mEndListener;
            if (listener != null && listener.onTouch(v, event)) {
                return true;
            }
            // Event x is in the marker's own coordinates; adding the marker's position turns it
            // into this layout's coordinates, which stay fixed while the marker moves.
            float x = v.getLeft() + v.getTranslationX() + event.getX();
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            if (action == MotionEvent.ACTION_DOWN) {
                // where on the marker it was taken, so that it does not jump to the finger
                mGrab = x - xOf(mIsStart ? mStart : mEnd);
                // Keeps a scrolling ancestor from taking over the gesture while the marker is
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
            } else if (action == MotionEvent.ACTION_MOVE) {
                int second = secondAt(x - mGrab);
                if (mIsStart) {
                    // The start stays at least one second before the end, and the end at least one
                    // second after the start.
                    mStart = Math.max(0, Math.min(second, mEnd - 1));
                } else {
                    mEnd = Math.min(mMax, Math.max(second, mStart + 1));
                }
                updateMarkers();
                invalidate();
            }
            // Up and other actions change nothing but are still consumed.
            return true;
        }
    }
}
