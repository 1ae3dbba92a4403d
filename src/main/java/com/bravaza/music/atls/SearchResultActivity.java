/*
 * Search screen for ring items. It takes a query from the starting intent, loads numbered pages
 * from the network through querySuggestList and shows them in a pull-to-refresh list. The search
 * box, a clear icon and a text button that switches between a cancel label and a search label let
 * the user edit and rerun the query. Each entry point (initData, search, pull-down, pull-up) sets
 * the shared fields mCurrPage, mType, mIsRefresh and mIsSearch before onLoadData, and the task
 * callbacks read them to decide whether to replace or append rows, move the page back, or show the
 * empty hint. An empty or failed result inflates a ViewStub hint; after a network error with no
 * rows, a click on that hint runs the search once more.
 */
package com.bravaza.music.atls;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravaza.music.atls.adapter.HomeListAdapter;
import com.bravaza.music.atls.base.BaseActivity;
import com.bravaza.music.atls.event.EventObject;
import com.bravaza.music.atls.event.PlayerEventData;
import com.bravaza.music.atls.listeners.EditTextWatcher;
import com.bravaza.music.atls.listeners.OnEditTextChangedListener;
import com.bravaza.music.atls.model.RingItem;
import com.bravaza.music.atls.net.INetLogicInterface;
import com.bravaza.music.atls.net.NetLogicInterfaceFactory;
import com.bravaza.music.atls.net.response.QuerySuggestListResp;
import com.bravaza.music.atls.utils.Helper;
import com.bravaza.music.atls.utils.StringUtil;
import com.bravaza.music.atls.utils.base.AsyncUtil;
import com.bravaza.music.atls.utils.base.InputTools;
import com.bravaza.music.atls.utils.base.ViewUtil;
import com.bravaza.music.atls.view.SearchHistory;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.socks.library.KLog;
import com.touch.player2.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索列表页面
 */
public class SearchResultActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, OnEditTextChangedListener, EditText.OnEditorActionListener {
    /**
     * Intent extra that carries the starting query; both initView and initData read it.
     */
    public static final String EXT_FOCUS_NAME = "focus_name";
    public static final String EXT_FOCUS_ID = "focus_id";

    @Bind(R.id.et_seek_hint)
    EditText et_seek_hint;

    @Bind(R.id.iv_btn_cancel)
    ImageView iv_btn_cancel;

    @Bind(R.id.ll_btn_cancel)
    LinearLayout llBtnCancel;

    @Bind(R.id.rl_psw)
    RelativeLayout rlPsw;

    @Bind(R.id.tx_select_music)
    TextView tx_select_music;

    @Bind(R.id.lv_auto_list)
    ListView lvAutoList;

    @Bind(R.id.ll_auto_list)
    LinearLayout mLinearLayout;

    @Bind(R.id.ll_wire)
    LinearLayout llWire;

    @Bind(R.id.lv_list)
    PullToRefreshListView lv_list;

    @Bind(R.id.ll_main)
    LinearLayout llMain;

    /**
     * Not bound by ButterKnife but looked up in initView; showOrHideView makes it visible, which
     * inflates the hint layout the first time.
     */
    ViewStub vs_empty;

    private INetLogicInterface mBizInterface;

    /**
     * Page number sent to querySuggestList, starting at 1; load-more raises it and a failed or
     * empty load-more lowers it again.
     */
    private int mCurrPage = 1;

    private HomeListAdapter mAdapter;

    private List<RingItem> mList = new ArrayList<RingItem>();

    private String mFocusName;

    /**
     * mIsRefresh is true when a pull gesture started the load, and then onLoadData shows no
     * loading dialog because the list shows its own indicator.
     */
    protected boolean mIsRefresh, mIsFirstLoad;

    /**
     * Read by the task callbacks and refreshList: 1 clears mList before adding the page, 2 appends
     * and moves the page back on failure.
     */
    private int mType;   //1：刷新 2：加载更多;

    /**
     * Set by listAllNull when a network error leaves no rows; the hint click runs search once and
     * clears it.
     */
    private boolean mIsReload;

    /**
     * When true, refreshList scrolls the list back to the first row after a successful load.
     */
    private boolean mIsSearch;

    private final String mTag = SearchResultActivity.class.getSimpleName() + "_";
    private SearchHistory searchHistory = new SearchHistory();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // Binding has to come before initView, which uses the bound fields right away.
        ButterKnife.bind(this);

        // initView must run first: it creates mAdapter, and initData writes mAdapter.mFocusName.
        initView();
        initData();
    }

    private void initData() {
        mFocusName = getIntent().getStringExtra(EXT_FOCUS_NAME);
        // Here any non-empty extra is written into the box, while initView uses isBlank, so a
        // query of only spaces is shown without the cursor move or the clear icon.
        if (StringUtil.isNotEmpty(mFocusName)) {
            et_seek_hint.setText(mFocusName);
        }

        mBizInterface = NetLogicInterfaceFactory.getNetLogicInterface(this);

        mAdapter.mFocusName = mFocusName;

        mLinearLayout.setVisibility(View.GONE);

        // 初始化搜索框
        searchHistory.addSearchRecord(mFocusName);

        // First load of page 1 in replace mode, not from a pull, so the loading dialog is shown
        // and the list scrolls to the top.
        mIsSearch = true;
        mIsRefresh = false;
        mCurrPage = 1;
        mType = 1;
        onLoadData();
    }

    private void initView() {
        mFocusName = getIntent().getStringExtra(EXT_FOCUS_NAME);
        vs_empty = (ViewStub) findViewById(R.id.vs_empty);

        // The adapter shares mList, so refreshList only changes mList and calls
        // notifyDataSetChanged.
        mAdapter = new HomeListAdapter(this, mList, R.layout.item_ring, 1);
        lv_list.setAdapter(mAdapter);
        // Only pull-down is enabled at first; refreshList turns on pull-up once a response reports
        // more pages.
        lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_list.setOnRefreshListener(this);

        if (!StringUtil.isBlank(mFocusName)) {
            et_seek_hint.setText(mFocusName);
            // Puts the cursor after the last character of the prefilled query.
            ViewUtil.editTextFocusIndex(et_seek_hint, mFocusName.length());
            iv_btn_cancel.setVisibility(View.VISIBLE);
            // The text of this view is the button's state: onClick compares it with the cancel and
            // search strings to decide what a tap does.
            tx_select_music.setText(ctx.getString(R.string.search_music));
        }

        // Passes this activity, so each edit lands in afterTextChanged below and switches the
        // label and the clear icon.
        et_seek_hint.addTextChangedListener(new EditTextWatcher(this));
        et_seek_hint.setOnEditorActionListener(this);
    }

    @OnClick({R.id.iv_btn_cancel, R.id.tx_select_music})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_btn_cancel:
                // Clearing the box also triggers afterTextChanged with an empty value, which sets
                // the same cancel state; the keyboard is then opened for a new query.
                iv_btn_cancel.setVisibility(View.GONE);
                tx_select_music.setText(ctx.getString(R.string.btn_cancel));
                et_seek_hint.setText("");
                InputTools.showSoftInput(et_seek_hint);
                break;
            case R.id.tx_select_music:
                // Action depends on the label currently shown; a label matching neither string
                // makes the tap do nothing.
                String state = tx_select_music.getText().toString();
                if (state.equals(getString(R.string.btn_cancel))) {
                    //停止Player
                    stopPlayer();
                    InputTools.hideSoftInput(et_seek_hint);
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else if (state.equals(getString(R.string.search_music))) {
                    //停止Player
                    search();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts a new search from the box text in replace mode at page 1. The tap path reaches it
     * only while the search label shows, which afterTextChanged sets only for non-blank text; the
     * keyboard path checks for blank text first.
     */
    private void search() {
        //停止Player
        stopPlayer();
        InputTools.hideSoftInput(et_seek_hint);
        // Trimmed, so "  rock " is sent and stored in the history as "rock".
        mFocusName = et_seek_hint.getEditableText().toString().trim();
        mAdapter.mFocusName = mFocusName;
        mLinearLayout.setVisibility(View.GONE);
        // 初始化搜索框
        searchHistory.addSearchRecord(mFocusName);
        mIsSearch = true;
        mIsRefresh = false;
        mCurrPage = 1;
        mType = 1;
        onLoadData();
    }

    /**
     * 停止Player
     */
    @Override
    protected void stopPlayer() {
        // Stops playback by posting a "player_stop" event on the default EventBus; whatever
        // subscribes to it does the work.
        EventBus.getDefault().post(new EventObject<PlayerEventData>("player_stop", new PlayerEventData()));
    }

    @Override
    public void afterTextChanged(String value) {
        // Any non-blank text turns the button into search and shows the clear icon; blank text
        // turns it back to cancel.
        if (StringUtil.isNotBlank(value)) {
            tx_select_music.setText(ctx.getString(R.string.search_music));
            iv_btn_cancel.setVisibility(View.VISIBLE);
        } else {
            tx_select_music.setText(ctx.getString(R.string.btn_cancel));
            iv_btn_cancel.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
        // Only the keyboard's search action is handled: blank input shakes the box and consumes
        // the event, otherwise search runs and false lets default handling go on.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (v.getId() == et_seek_hint.getId()) {
                if (StringUtil.isBlank(et_seek_hint.getEditableText().toString())) {
                    ViewUtil.selectFrameShake(this, et_seek_hint);
                    return true;
                }
                search();
            }
        }
        return false;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads page 1 and replaces the rows, with no dialog and no jump to the top.
        mIsSearch = false;
        mIsRefresh = true;
        mCurrPage = 1;
        mType = 1;
        //停止Player
        stopPlayer();
        onLoadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up appends the next page, with no dialog and no jump to the top.
        mIsSearch = false;
        mIsRefresh = true;
        // The page advances before the request, and goes back if the request fails. On the last
        // page refreshList resets mCurrPage to total_page.
        mCurrPage++;
        mType = 2;
        onLoadData();
    }

    /**
     * Runs the request in work(), then handles it in onTaskComplete or onError. Both read mType
     * and mIsRefresh as they are when the callback runs, and both end the pull indicator.
     */
    public void onLoadData() {
        if (!mIsRefresh) {
            showLoading();
        }
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            QuerySuggestListResp resp = null;

            @Override
            public void work() throws Exception {
                // mFocusName and mCurrPage are read when work runs, so they must be set before
                // onLoadData is called.
                resp = mBizInterface.querySuggestList(mFocusName, mCurrPage);
            }

            @Override
            public void onTaskComplete() {
                if (!mIsRefresh) {
                    dismissLoading();
                }
                if (mType == 1) {
                    // In replace mode a missing response or list counts as a failure and goes to
                    // listAllNull; an empty list goes to refreshList, which shows the no-data
                    // hint.
                    if (resp == null || resp.getList() == null) {
                        //全为空
                        listAllNull();
                    } else {
                        refreshList(resp);
                    }
                } else {
                    if (resp.getList() == null) {
                        // For load-more, a null list keeps the current rows, goes back to the
                        // page already shown and scrolls to the top.
                        mCurrPage--;
                        showDataTop();
                    } else {
                        refreshList(resp);
                    }
                }
                lv_list.onRefreshComplete();
            }

            @Override
            public void onError(Exception ex) {
                if (!mIsRefresh) {
                    dismissLoading();
                }
                // A failed request is shown the same way as an empty first page. A failed
                // load-more goes back to the page already shown.
                if (mType == 2) {
                    mCurrPage--;
                }
                listAllNull();
                lv_list.onRefreshComplete();
            }
        });
    }

    private TextView tv_error_hint;

    /**
     * A count of 0 shows the inflated hint, sets its text unless the text is blank, and hides the
     * list; any other count hides the hint and shows the list again.
     */
    protected void showOrHideView(Integer dataCount, String text, PullToRefreshListView refreshView) {
        if (dataCount == 0) {
            vs_empty.setVisibility(View.VISIBLE);

            // The hint view exists only after the stub has been inflated, so it is looked up here
            // after the stub is made visible.
            tv_error_hint = (TextView) findViewById(R.id.tv_error_hint);
            if (tv_error_hint != null) {
                tv_error_hint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        KLog.e("点击搜索");
                        // A tap on the hint reruns the search only after listAllNull has set
                        // mIsReload, and only once for each time it is set.
                        if (mIsReload) {
                            search();
                            mIsReload = false;
                        }
                    }
                });
                if (StringUtil.isNotBlank(text)) {
                    tv_error_hint.setText(text);
                }
            }
            refreshView.setVisibility(View.GONE);
            refreshView.onRefreshComplete();
        } else {
            vs_empty.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no rows yet, a failure shows the network-error hint and allows a reload; with rows
     * already shown, they stay and only a toast appears.
     */
    private void listAllNull() {
        if (mList.isEmpty()) {
            mIsReload = true;
            showOrHideView(0, ctx.getString(R.string.net_error), lv_list);
        } else {
            Helper.showToast(R.string.net_error);
        }
    }

    /**
     * A non-empty page is added and the pull mode set from the paging values: page 2 of 3 enables
     * both pulls, page 3 of 3 sets mCurrPage to 3, allows only pull-down and shows the end footer.
     * An empty page shows the no-data hint and hides the list in either mode.
     */
    private void refreshList(QuerySuggestListResp resp) {
        if (resp.getList() != null && !resp.getList().isEmpty()) {
            if (mType == 1) {
                mList.clear();
            }
            mList.addAll(resp.getList());
            mAdapter.notifyDataSetChanged();
            if (resp.getPage() < resp.getTotal_page()) {
                lv_list.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                mCurrPage = resp.getTotal_page();
                lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                lv_list.showLoadCompleteFooterView();
            }
            if (mIsSearch) {
                showDataTop();
            }
            // Only the size of this page decides whether the hint is shown, not the size of mList.
            showOrHideView(resp.getList().size(), null, lv_list);
        } else {
            showOrHideView(0, getString(R.string.no_data), lv_list);
        }
    }

    /**
     * Moves the list to its first row 100 ms later on mHandler, after the current callback has
     * returned.
     */
    public void showDataTop() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_list.getRefreshableView().setSelection(0);
            }
        }, 100);
    }

    /**
     * Created when the activity is constructed, so its posts run on the main thread's message
     * loop.
     */
    private Handler mHandler = new Handler();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 handles only the first event of a held back key; the rest go to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            InputTools.hideSoftInput(et_seek_hint);
            //停止Player
            stopPlayer();
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
