/*
 * Manages the user's personal tone list: it fetches the tone box through getCrbtBox in an
 * AsyncUtil task, shows the tones in a pull-to-refresh list, and falls back to an empty page with
 * a message when there is nothing to show. onLoadData is the single load path, entered from
 * startup, pull-down, a successful SMS login and a reload event. It shares mIsRefresh with the
 * pull-down handler, so only loads started by a pull end the refresh indicator. A CrbtChangeEvent
 * either triggers that reload or changes which tone the adapter marks as default.
 */
package com.bravaza.music.atls;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.RingbackManagerInterface;
import com.cmsc.cmmusic.common.UserManagerInterface;
import com.cmsc.cmmusic.common.data.CrbtListRsp;
import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.common.data.ToneInfo;
import com.bravaza.music.atls.adapter.MyCrbtListAdapter;
import com.bravaza.music.atls.base.BaseActivity;
import com.bravaza.music.atls.event.CrbtChangeEvent;
import com.bravaza.music.atls.manger.SetCrbt;
import com.bravaza.music.atls.utils.Helper;
import com.bravaza.music.atls.utils.base.AsyncUtil;
import com.bravaza.music.atls.view.CustomAlertDialog;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.socks.library.KLog;
import com.touch.player2.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyCrbtActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>  {
    @Bind(R.id.tv_header_title)
    TextView tvHeaderTitle;
    @Bind(R.id.lv_list)
    PullToRefreshListView listview;
    /**
     * Set by onPullDownToRefresh, or kept by a reload event while a pull is running.
     * onTaskComplete reads it to end the indicator and then resets it.
     */
    protected boolean mIsRefresh = false;

    private MyCrbtListAdapter adapter;
    @Bind(R.id.ll_save)
    View ll_save;
    @Bind(R.id.vs_empty)
    ViewStub vs_empty;
    /**
     * Handed to the adapter and refilled in place on every load, never replaced.
     */
    List<ToneInfo> mList = new ArrayList<>();
    private Handler mHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_crbt);
        ButterKnife.bind(this);
        // EventBus delivers CrbtChangeEvent to onEvent from here until onDestroy unregisters the
        // activity.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }
    /**
     * 通知的事件订阅
     *
     * @param event
     */
    public void onEvent(CrbtChangeEvent event) {
        KLog.e("收到----默认铃声状态更改的通知");
        // Way 1 reloads the list, 2 marks the event's tone as default and 6 clears the default
        // mark; any other way is ignored.
        if(event.getWay()==1){
            // Reset so the reload is not treated as a pull refresh and onRefreshComplete is not
            // called needlessly; a pull-down still loading keeps it, so its indicator ends.
            mIsRefresh=listview.isRefreshing();
            onLoadData();
        }else if(event.getWay()==2){
            KLog.i("默认的铃声id---修改");
            adapter.setDefaultId(event.getInfo().getToneID());
        }
        else  if(event.getWay()==6){
            adapter.setDefaultId(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        onLoadData();
        // mSetCrbt is created after the first load has started, and getDefaultCrbt asks for the
        // current default tone alongside it.
        mSetCrbt=new SetCrbt(this);
        mSetCrbt.getDefaultCrbt();
    }

    private void initView() {
        tvHeaderTitle.setText("个人铃音管理");
        // INVISIBLE hides the save area but keeps its space in the header.
        ll_save.setVisibility(View.INVISIBLE);
        adapter = new MyCrbtListAdapter(activity,mList,R.layout.item_ring_crbt);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        listview.setOnRefreshListener(this);
        // Only pull-down is enabled, so onPullDownToRefresh is the gesture that reloads the list.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private CustomAlertDialog mDialog;
    /**
     * Builds a yes/no login dialog. Confirming starts SMS authorization and hides the dialog at
     * once, without waiting for the result; cancelling only hides it.
     */
    private void showSendSMSLogin() {
        mDialog = new CustomAlertDialog(ctx,R.layout.dialog_crbt_open,Gravity.CENTER);
        TextView tv_title=(TextView) mDialog.getView(R.id.tv_title);
        ImageView iv_cancel=(ImageView) mDialog.getView(R.id.iv_cancel);
        ImageView iv_image_show=(ImageView) mDialog.getView(R.id.iv_image_show);
        TextView tv_description=(TextView) mDialog.getView(R.id.tv_description);
        Button btn_sure=(Button) mDialog.getView(R.id.btn_sure);
        iv_image_show.setVisibility(View.GONE);
        tv_description.setText("检测到您未登陆---需要发生短信--获取登陆");
        tv_title.setText("是否登陆?");
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading("登陆中>>>>");
                UserManagerInterface.smsAuthLogin (ctx,new CMMusicCallback<Result>() {
                    public void operationResult(Result result) {
                        if(result!=null){
                            Helper.showToast("登陆成功");
                        }
                         }
                });
                mDialog.hide();
            }
        });
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.hide();
            }
        });
        mDialog. show();
    }

    private void showEmptyLayout(String str) {//显示空白页面
        // Setting the stub VISIBLE inflates it on first use. tv_error_hint exists only in the
        // inflated layout, hence the lookup through findViewById and the null check.
        if(vs_empty!=null){
            vs_empty.setVisibility(View.VISIBLE);
            TextView tv_error_hint = (TextView) findViewById(R.id.tv_error_hint);
            if (tv_error_hint != null) {
                tv_error_hint.setText(str);
            }
        }
    }
    private void hideEmptyLayout() {
        if(vs_empty!=null){
            // After inflation a ViewStub passes visibility on to the inflated view, so this hides
            // the empty page.
            vs_empty.setVisibility(View.GONE);
        }
    }

    public void onLoadData(){
        // work only stores the response, and onTaskComplete decides what to show and always calls
        // dismissLoading.
        showLoading();
        AsyncUtil.invoke(new AsyncUtil.SyncTask(){
            CrbtListRsp clr;
            @Override
            public void work() throws Exception {
                clr = RingbackManagerInterface.getCrbtBox(ctx);
            }

            @Override
            public void onError(Exception e) {
              }

            @Override
            public void onTaskComplete() {
                // Only a load started by a pull ends the indicator. Resetting the flag keeps later
                // loads that were not started by a pull from calling onRefreshComplete.
                if(mIsRefresh){
                    listview.onRefreshComplete();
                    mIsRefresh = false;
                }
                dismissLoading();
                if(clr!=null){
                    KLog.json(new Gson().toJson(clr));
                    // The result code picks the branch; any code other than the two checked here
                    // falls through to reading the tone list.
                    if(clr.getResCode().equals("301001")){//用户不存在
                        KLog.e("301001----用户不存在---需要需要开通彩铃");
                        showEmptyLayout("用户尚未开通彩铃");
                        Helper. showToast(clr.getResMsg());
                    }
                    else if(clr.getResCode().equals("999011")){//未初始化成功
                        KLog.e("999011----未初始化成功");
                        // A successful login calls onLoadData again, so this branch leads to a
                        // login followed by a fresh load.
                        smsLogin();
                    }else {
                        List<ToneInfo> toneInfos = clr.getToneInfos();
                        // An empty or null list shows the empty page and empties mList and the
                        // adapter.
                        if(toneInfos==null||toneInfos.size()==0){
                            mList.clear();
                            adapter.notifyDataSetChanged();
                            showEmptyLayout("用户无铃声");
                            Helper. showToast("用户无铃声");
                        }else {
                            // Clear then addAll replaces the shown tones in one step before the
                            // adapter is notified.
                            mList.clear();
                            mList.addAll(toneInfos);
                            hideEmptyLayout();
                            adapter.notifyDataSetChanged();
                        }
                    }


                }else {
                    // A null response shows the network error page and leaves mList and the
                    // adapter as they were.
                    showEmptyLayout( getString(R.string.net_error));}

            }
        });


    }
    private SetCrbt mSetCrbt;
    /**
     * Shows its own loading message. The callback dismisses it and reloads only on a non-null
     * result; otherwise it reports that the user is not logged in.
     */
    private void smsLogin() {
        showLoading("短信登陆中...");
        UserManagerInterface.smsAuthLogin (ctx, new CMMusicCallback<Result>() {
            public void operationResult(Result result) {
                KLog.json(new Gson().toJson(result));
                dismissLoading();
               if(result!=null){
                   onLoadData();
                }else {
                   Helper. showToast("用户暂未登陆");
               }
            }
        });
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The flag is set before onLoadData so that the load's completion ends the pull indicator;
        // stopPlayer is called before the list is reloaded.
        mIsRefresh = true;
        stopPlayer();
        onLoadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Nothing is loaded on pull-up; the indicator is simply ended.
        listview.onRefreshComplete();
    }
    @OnClick(R.id.ll_header_left)
    public void onClick() {
        finish();
    }
}
