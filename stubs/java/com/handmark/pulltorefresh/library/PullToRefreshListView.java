/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshListView (a pull-to-refresh
 * library fork that no registry here serves): a ListView wrapper usable from layout XML, with a
 * footer that says everything is loaded (showLoadCompleteFooterView, hidden again by Mode.BOTH).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private TextView mLoadCompleteView;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context, attrs) {
            @Override
            public void setSelection(int position) {
                // The footer cannot be selected: a selection past the items goes to the last item.
                super.setSelection(Math.max(0, Math.min(position, getCount() - getFooterViewsCount() - 1)));
            }
        };
        lv.setId(android.R.id.list);
        lv.setVisibility(View.VISIBLE); // the wrapper's own visibility attribute governs
        FrameLayout footer = new FrameLayout(context);
        mLoadCompleteView = new TextView(context);
        mLoadCompleteView.setText("已全部加载");
        mLoadCompleteView.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mLoadCompleteView.setPadding(pad, pad, pad, pad);
        mLoadCompleteView.setVisibility(View.GONE);
        footer.addView(mLoadCompleteView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        lv.addFooterView(footer, null, false);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scrolled down to the end of a list that does not fit on one screen: load more.
                if (firstVisibleItem > 0 && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    callRefreshListener(false);
                }
            }
        });
        return lv;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = getRefreshableView();
        if (lv.getChildCount() == 0) {
            return true;
        }
        return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = getRefreshableView();
        int count = lv.getCount();
        if (count == 0 || lv.getChildCount() == 0) {
            return true;
        }
        View last = lv.getChildAt(lv.getChildCount() - 1);
        return lv.getLastVisiblePosition() >= count - 1
                && last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
    }

    @Override
    public void setMode(Mode mode) {
        super.setMode(mode);
        if (mode == Mode.BOTH) {
            mLoadCompleteView.setVisibility(View.GONE);
        }
    }

    /** Shows the footer saying that all items are loaded. */
    public void showLoadCompleteFooterView() {
        mLoadCompleteView.setVisibility(View.VISIBLE);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
