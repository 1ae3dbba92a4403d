/*
 * Shows the user's collected songs one page at a time, fetched with getCollectionList(pageIndex)
 * through AsyncUtil and kept in mList, which the adapter displays. Pull-down and the retry tap
 * restart from page 1 as a fresh load, while pull-up asks for the next page. onTaskComplete then
 * replaces or appends rows through refreshList, or shows a message through listAllNull. The
 * gestures and the callbacks share pageIndex, mType and mIsRefresh, so each gesture sets them
 * before it calls onLoadData.
 */
package com.bravaza.music.atls.fragment.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bravaza.music.atls.GlobalApp;
import com.bravaza.music.atls.adapter.HomeListAdapter;
import com.bravaza.music.atls.base.BaseFragment;
import com.bravaza.music.atls.model.RingItem;
import com.bravaza.music.atls.model.ShareItem;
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

public class UserCollectFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	HomeListAdapter adapter;
	ViewStub empty;
	private INetLogicInterface mBizInterface;
	int position;
	View mView;
	/**
	 * Page requested by the next load, starting at 1.
	 */
	private int pageIndex = 1;
	@Bind(R.id.lv_list)
	PullToRefreshListView listview;
	private List<RingItem> mList = new ArrayList<RingItem>();
	private ShareItem mShareItem;
	/**
	 * While false, onLoadData shows the loading indicator and both callbacks dismiss it; pull
	 * gestures set it true because the list's own header or footer already shows progress.
	 */
	protected boolean mIsRefresh = true;
	/**
	 * 1 means a fresh load that may replace the list or show the empty view; 2 means load-more,
	 * which only appends or steps paging back.
	 */
	private int mType = 1;// 刷新加载更多
	TextView tv_error_hint;// 点击加载

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_home_list, container, false);
		empty = (ViewStub) mView.findViewById(R.id.vs_empty);
		// Binding has to come before initView, which uses listview.
		ButterKnife.bind(this, mView);
		initView();
		initData();
		return mView;
	}

	private void initView() {
		// The adapter is built on mList itself, so refreshList edits that list and then calls
		// notifyDataSetChanged.
		adapter = new HomeListAdapter(activity, mList, R.layout.item_ring, 1);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		listview.setOnRefreshListener(this);
		// Pull-up stays off until refreshList sees that more pages exist.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	private void initData() {
		mBizInterface = NetLogicInterfaceFactory
				.getNetLogicInterface(activity);
		onLoadData();
	}

	/**
	 * When true, the next non-empty page replaces the list even if pageIndex is not 1; refreshList
	 * clears the flag.
	 */
	protected boolean mIsFirstLoad;

	private void refreshList(QuerySongListResp querySongListResp) {
		empty.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);
		if (querySongListResp.getData() != null
				&& !querySongListResp.getData().isEmpty()) {
			// Page 1 replaces the rows; later pages are appended.
			if (pageIndex == 1||mIsFirstLoad) {
				mIsFirstLoad=false;
				mList.clear();
			}
			mList.addAll(querySongListResp.getData());
			adapter.notifyDataSetChanged();
			// For example, page 2 of a total_page of 3 enables pull-up; page 3 of 3 turns it off
			// and shows the load-complete footer.
			if (querySongListResp.getPage() < querySongListResp.getTotal_page()) {
				listview.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				listview.showLoadCompleteFooterView();
			}
		}
	}

	/**
	 * 加载数据
	 */
	public void onLoadData() {
		KLog.i("网络加载数据---onLoadData");
		if (!mIsRefresh) {
			showLoading();
		}
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			QuerySongListResp resp;

			@Override
			public void work() throws Exception {
				resp = mBizInterface.getCollectionList(pageIndex);
			}

			@Override
			public void onTaskComplete() {
				ThreadUtil.sleep(50);
				if (!mIsRefresh) {
					dismissLoading();
				}
				// The view was destroyed (listview unbound) while the page loaded.
				if (listview == null) {
					return;
				}
				// On a fresh load, an empty list shows the no-collected-songs hint; a null list
				// shows the response's own message when isLocal is set, and the network error
				// string otherwise.
				if (mType == 1) {
					if (resp.getData() != null) {
						if (resp.getData().isEmpty()) {
							listAllNull("您还没有收藏任何歌曲");
						} else {
							refreshList(resp);
						}
					} else {
						if (resp.isLocal()) {// 本地
							listAllNull(resp.getResMsg());
						} else {// 网络错误
							listAllNull(getString(R.string.net_error));
						}
					}
				} else {
					if (resp.getData() != null && !resp.getData().isEmpty()) {
						refreshList(resp);
					} else {
						// A load-more page without rows steps paging back, so the next pull-up
						// asks for the same page again instead of appending pages already shown.
						pageIndex = pageIndex - 1;
						refreshTop();
					}
				}
				// Stops the header or footer animation after any result.
				listview.onRefreshComplete();
			}

			@Override
			public void onError(Exception ex) {
				if (!mIsRefresh) {
					dismissLoading();
				}
				// Reset before the null check, so paging restarts at 1 even when the view is gone;
				// the next pull-up then asks for page 2.
				pageIndex = 1;
				if (listview == null) {
					return;
				}
				listAllNull(getString(R.string.net_error));
				listview.onRefreshComplete();
			}
		});

	}

	public void refreshTop() {
		// Scrolls the inner ListView back to its first row through a posted Runnable rather than
		// immediately.
		listview.post(new Runnable() {
			@Override
			public void run() {
				listview.getRefreshableView().scrollTo(0, 0);
			}
		});
	}

	/**
	 * Reverses listAllNull by showing the list and hiding the empty stub.
	 */
	private void showData() {
		listview.setVisibility(View.VISIBLE);
		empty.setVisibility(View.GONE);
	}

	private void listAllNull(String msg) {
		empty.setVisibility(View.VISIBLE);
		// Looked up after setVisibility because a ViewStub inflates its layout only when it is
		// first made visible; before that, the text view is not inside mView.
		tv_error_hint = (TextView) mView.findViewById(R.id.tv_error_hint);
		if (tv_error_hint != null) {
			tv_error_hint.setText(msg);
			// Tapping the message retries page 1 as a fresh load with the loading indicator.
			tv_error_hint.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mIsRefresh = false;
					pageIndex = 1;
					mType = 1;
					onLoadData();
				}
			});
		}
		listview.setVisibility(View.GONE);
	}

	public void onDestroyView() {
		// Unbinding sets listview to null, and the load callbacks check for that before they touch
		// any view.
		ButterKnife.unbind(this);
		if (listview != null) {
			listview.onRefreshComplete();
		}
		super.onDestroyView();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mType = 1;
		mIsRefresh = true;
		pageIndex = 1;
		// Playback is stopped before the list reloads.
		stopPlayer();
		onLoadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mType = 2;
		mIsRefresh = true;
		// Incremented before loading; a page without rows steps it back, an error resets it to 1.
		pageIndex = pageIndex + 1;
		onLoadData();
	}

	/**
	 * A message with what 0 sets the app-wide GlobalApp.isRefresh flag; other values are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				GlobalApp.isRefresh = true;
				break;
			}
		};
	};

	@Override
	public void reflashUI() {
		// Reloads with the current mType and pageIndex without resetting them.
		onLoadData();
	}

}
