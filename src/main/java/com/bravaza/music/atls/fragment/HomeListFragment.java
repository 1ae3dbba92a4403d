/*
 * Shows a paged list of ring items for one tag and category, loaded through the network logic
 * interface into a pull-to-refresh list. newInstance stores tag, category and position in the
 * arguments; onCreate reads them, and onCreateView builds the list and starts the first load.
 * Pulling down reloads page 1 and replaces the rows; pulling up requests the next page and appends
 * it. mType tells the completion in onLoadData which case it handles. Failures and an empty first
 * page swap the list for an empty view whose hint text retries from page 1.
 */
package com.bravaza.music.atls.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravaza.music.atls.GlobalApp;
import com.bravaza.music.atls.adapter.HomeListAdapter;
import com.bravaza.music.atls.base.BaseFragment;
import com.bravaza.music.atls.model.RingItem;
import com.bravaza.music.atls.net.INetLogicInterface;
import com.bravaza.music.atls.net.NetLogicInterfaceFactory;
import com.bravaza.music.atls.net.response.QuerySongListResp;
import com.bravaza.music.atls.utils.base.AsyncUtil;
import com.bravaza.music.atls.utils.base.ThreadUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.socks.library.KLog;
import com.touch.player2.R;

import java.util.ArrayList;
import java.util.List;

public class HomeListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private static final String CAT_ID = "cat_id";
    private static final String TAG_ID = "tag_id";
    PullToRefreshListView listview;
    ViewStub empty;
    private View mView;
    private TextView tv_error_hint;
    private int tagId;
    private final String KEY_COURSE_LIST = "key_course_list_";
    private int position;
    private Integer cat_id = 0;
    /**
     * Page number the next request asks for; reset to 1 on pull-down, retry and error, and
     * incremented on pull-up.
     */
    private int pageIndex = 1;
    private HomeListAdapter adapter;
    /**
     * Shared with the adapter, so rows are changed in place and the adapter notified, never
     * replaced by a new list.
     */
    private List<RingItem> mList  =new ArrayList<>();
    private INetLogicInterface mBizInterface;
    /**
     * 1 means the load replaces the list starting from page 1; 2 means it appends a next page.
     */
    private int mType;
    /**
     * A load shows the loading indicator when mIsRefresh is false, as after a retry from the error
     * hint, or when mIsFirstLoad is true; mIsFirstLoad is cleared after the first completion or
     * error.
     */
    protected boolean mIsFirstLoad = false;
    protected boolean mIsRefresh = true;

    public static HomeListFragment newInstance(int position,int tagId, int cat_id) {
        HomeListFragment fragment = new HomeListFragment();
        Bundle args = new Bundle();
        args.putInt(TAG_ID, tagId);
        args.putInt("position", position);
        args.putInt(CAT_ID, cat_id);
        fragment.setArguments(args);
        return fragment;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void onRefresh() {
        KLog.e("refresh");
    }

    private void showRegistMoney() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tagId = getArguments().getInt(TAG_ID);
        cat_id = getArguments().getInt(CAT_ID);
        position = getArguments().getInt("position", -1);
        KLog.e("position:" +position);
        // Only position 0, or a fragment created without a position, shows the indicator on its
        // first load; position 2, for example, loads quietly because mIsRefresh starts true.
        if(position == 0 || position == -1) {
            mIsFirstLoad = true ;
        } else {
            mIsFirstLoad = false ;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home_list, container, false);
        KLog.e("onCreateView");
        empty = (ViewStub) mView.findViewById(R.id.vs_empty);
        listview = (PullToRefreshListView) mView.findViewById(R.id.lv_list);
        initView();
        initData();
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        KLog.e("onViewCreated");
    }

    private void initView() {
        adapter = new HomeListAdapter(activity, mList, R.layout.item_ring, 1);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            }
        });
        listview.setOnRefreshListener(this);
        // Starts with pull-down only; refreshList enables pull-up once a response reports more
        // pages.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void initData() {
        mBizInterface = NetLogicInterfaceFactory.getNetLogicInterface(activity);
        mType = 1;
        onLoadData();
    }

    private void refreshList(QuerySongListResp resp) {
        // The list is made visible even when the response has no rows, in which case the rows and
        // pull mode stay as they were.
        empty.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
        if (resp.getData() == null || resp.getData().isEmpty()) {
            return;
        }
        // Page 1 replaces the rows and later pages append: page 1 with 20 rows and then page 2
        // with 20 rows gives 40.
        if (pageIndex == 1) {
            mList.clear();
        }
        mList.addAll(resp.getData());
        adapter.notifyDataSetChanged();
        // For example, page 2 of 5 allows pulling up for page 3, while page 5 of 5 leaves only
        // pull-down and shows the end footer.
        if(resp.getPage() < resp.getTotal_page()) {
            listview.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listview.showLoadCompleteFooterView();
        }

    }

    public void onLoadData() {
        if (!mIsRefresh || mIsFirstLoad) {
            showLoading();
        }
        // Message 0 is queued before the request starts, so the handler sets GlobalApp.isRefresh
        // on the handler's thread.
        handler.sendEmptyMessage(0);
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            QuerySongListResp resp;

            @Override
            public void work() throws Exception {
                resp = mBizInterface.querySongList(tagId, cat_id, pageIndex);
            }

            @Override
            public void onTaskComplete() {
                ThreadUtil.sleep(50);
                if (!mIsRefresh || mIsFirstLoad) {
                    dismissLoading();
                    mIsFirstLoad = false;
                }
                // For a full reload, null data and empty data both replace the list with the empty
                // view, but with different hint texts.
                if (mType == 1) {
                    if (resp.getData() != null) {
                        if (resp.getData().isEmpty()) {
                            listAllNull("没有数据");
                        } else {
                            refreshList(resp);
                        }
                    } else {
                        listAllNull(activity.getString(R.string.net_error));
                    }
                } else {
                  // A next page without rows steps paging back (the next pull-up asks for it again
                  // instead of appending pages already shown) and scrolls the list to the top.
                  if(resp.getData() != null && !resp.getData().isEmpty()) {
                      refreshList(resp);
                  } else {
                      pageIndex = pageIndex - 1;
                      refreshTop();
                  }
                }
                // Ends the pull animation whichever branch ran above.
                listview.onRefreshComplete();
            }

            @Override
            public void onError(Exception ex) {
                if (!mIsRefresh || mIsFirstLoad) {
                    dismissLoading();
                    mIsFirstLoad = false;
                }
                // Any error resets paging to 1, so the next load starts over from the first page.
                pageIndex = 1;
                listAllNull(activity.getString(R.string.net_error));
                listview.onRefreshComplete();
            }
        });
    }

    public void refreshTop() {
        listview.post(new Runnable() {
            @Override
            public void run() {
                listview.getRefreshableView().scrollTo(0,0);
            }
        });
    }
    private void listAllNull(String text) {
        empty.setVisibility(View.VISIBLE);
        // The hint is looked up only after the stub is made visible, because a ViewStub's layout
        // exists only once inflated and findViewById finds nothing before that.
        tv_error_hint = (TextView) mView.findViewById(R.id.tv_error_hint);
        if (tv_error_hint != null) {
            tv_error_hint.setText(text);
            tv_error_hint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The retry clears mIsRefresh, so onLoadData shows the loading indicator while
                    // it reloads from page 1.
                    mIsRefresh = false;
                    mType = 1;
                    pageIndex = 1;
                    onLoadData();
                }
            });
        }
        listview.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        if (listview != null) {
            // Ends any refresh still in progress before the view is torn down.
            listview.onRefreshComplete();
        }
        super.onDestroyView();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mIsRefresh = true;
        mType = 1;
        pageIndex = 1;
        stopPlayer();
        onLoadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mIsRefresh = true;
        mType = 2;
        // pageIndex is raised before the request, so work() asks for the page after the last one
        // shown.
        pageIndex++;
        onLoadData();
    }

    /**
     * Only message 0 is handled, and it sets GlobalApp.isRefresh to true; every other message is
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    GlobalApp.isRefresh = true;
                    break;
            }
        }
    };
}
