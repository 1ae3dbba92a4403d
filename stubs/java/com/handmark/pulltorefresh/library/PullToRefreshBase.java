/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase (a pull-to-refresh library
 * fork that no registry here serves): a FrameLayout holding the refreshable view. A drag down
 * while the view is at its top calls onPullDownToRefresh; in Mode.BOTH a drag up at its end (or,
 * for lists, scrolling to the end) calls onPullUpToRefresh. No new pull starts until
 * onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public enum Mode {
        /** Only the pull down at the start refreshes. */
        PULL_FROM_START,
        /** The pull down at the start refreshes and the end loads more. */
        BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL_DISTANCE_DP = 60;

    private final T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    private float mDownY;
    private boolean mTrackStart;
    private boolean mTrackEnd;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its very top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view shows its very end. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
    }

    /** Starts a refresh from the start (pull down) or from the end (pull up) unless one is running. */
    protected final void callRefreshListener(boolean fromStart) {
        if (mRefreshing || mListener == null) {
            return;
        }
        if (!fromStart && mMode != Mode.BOTH) {
            return;
        }
        mRefreshing = true;
        if (fromStart) {
            mListener.onPullDownToRefresh(this);
        } else {
            mListener.onPullUpToRefresh(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float threshold = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mTrackStart = isReadyForPullStart();
                mTrackEnd = isReadyForPullEnd();
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - mDownY;
                if (mTrackStart && dy >= threshold) {
                    callRefreshListener(true);
                } else if (mTrackEnd && -dy >= threshold) {
                    callRefreshListener(false);
                }
                mTrackStart = mTrackEnd = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mTrackStart = mTrackEnd = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
