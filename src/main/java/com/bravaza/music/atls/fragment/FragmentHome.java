/*
 * Builds the home screen's tabbed pager: three fixed tabs followed by one tab per category fetched
 * from the network, plus a search bar that opens the search screen. onCreateView binds views;
 * initData then fills tagList with the fixed tabs and starts the category request, and initView
 * builds the pager adapter over tagList. When the request completes with categories, they are
 * appended to tagList and setupView refreshes the adapter and tab strip.
 */
package com.bravaza.music.atls.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravaza.music.atls.SearchActivity;
import com.bravaza.music.atls.adapter.MainPagerNewAdapter;
import com.bravaza.music.atls.base.BaseFragment;
import com.bravaza.music.atls.model.CategoryData;
import com.bravaza.music.atls.model.TagModel;
import com.bravaza.music.atls.net.INetLogicInterface;
import com.bravaza.music.atls.net.NetLogicInterfaceFactory;
import com.bravaza.music.atls.net.response.CategoryResp;
import com.bravaza.music.atls.utils.base.AsyncUtil;
import com.astuetz.PagerSlidingTabStrip;
import com.socks.library.KLog;
import com.touch.player2.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentHome extends BaseFragment {
    @Bind(R.id.iv_update_icon)
    ImageView ivUpdateIcon;
    @Bind(R.id.et_seek_hint)
    TextView etSeekHint;
    @Bind(R.id.topbar)
    RelativeLayout topbar;
    @Bind(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @Bind(R.id.viewpager)
    ViewPager viewpager;
    @Bind(R.id.tv_error)
    TextView tvError;
    @Bind(R.id.rl_psw)
    RelativeLayout rlPsw;
    private View mView;
    /**
     * Pages of the pager in order: tabs 1 to 3 are fixed and categories follow, so four categories
     * give seven tabs.
     */
    private List<TagModel> tagList = new ArrayList<>();
    private MainPagerNewAdapter mainPagerNewAdapter;
    private INetLogicInterface mINetLogicInterface;
    protected boolean mIsRefresh = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, mView);
        // initData must run first so tagList already holds the fixed tabs when initView creates
        // the adapter.
        initData();
        initView();
        return mView;
    }

    @Override
    public void onDestroyView() {
        // Unbinding before super nulls the view fields, which onTaskComplete checks through
        // viewpager.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    private void initView() {
        setupView();
    }

    private void addBaseData() {
        // Clearing first keeps a recreated view from repeating the fixed tabs and any categories
        // from a previous load.
        tagList.clear();
        TagModel tagModel = new TagModel();
        tagModel.id = 1;
        tagModel.name = "最热";
        tagList.add(tagModel);
        TagModel tagNewModel = new TagModel();
        tagNewModel.id = 2;
        tagNewModel.name = "最新";
        tagList.add(tagNewModel);
        TagModel tagShareModel = new TagModel();
        tagShareModel.id = 3;
        tagShareModel.name = "分享榜";
        tagList.add(tagShareModel);
    }

    private void initData() {
        mINetLogicInterface = NetLogicInterfaceFactory
                .getNetLogicInterface(activity);
        addBaseData();
        onLoadData();
    }

    private void addCategoryData(List<CategoryData> data) {
        // Appends after the fixed tabs; each TagModel is built from its CategoryData.
        for (CategoryData cd : data) {
            tagList.add(new TagModel(cd));
        }
        setupView();
    }

    private void onLoadData() {
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            CategoryResp resp;

            @Override
            public void work() throws Exception {
                KLog.e("首页分类");
                resp = mINetLogicInterface.getCategoryList(1, 1);
            }

            @Override
            public void onTaskComplete() {
                // An empty or missing list keeps only the three fixed tabs; with the view gone
                // (unbound), the next view loads them again.
                if (viewpager != null && resp.getData() != null && !resp.getData().isEmpty()) {
                    addCategoryData(resp.getData());
                }
            }

            @Override
            public void onError(Exception ex) {
                // Only hides a loading indicator; the fixed tabs stay as they are.
                dismissLoading();
            }
        });
    }

    /**
     * The first call for each view creates the adapter over tagList. Later calls reuse it and
     * refresh, then reattach the tab strip so it picks up new titles.
     */
    private void setupView() {
        // Checking viewpager's adapter as well catches a new view after onDestroyView, whose pager
        // has none even though the adapter field survives.
        if (mainPagerNewAdapter != null && viewpager.getAdapter() != null) {
            mainPagerNewAdapter.notifyDataSetChanged();
            mainPagerNewAdapter.onRefresh();
            tabs.setViewPager(viewpager);
        } else {
            mainPagerNewAdapter = new MainPagerNewAdapter(getChildFragmentManager(), tagList);
            viewpager.setAdapter(mainPagerNewAdapter);
            // Keeps five pages on each side of the current one alive, so switching among up to
            // eleven tabs does not recreate them.
            viewpager.setOffscreenPageLimit(5);
            tabs.setViewPager(viewpager);
            tabs.setUnderlineColorResource(R.color.theme_main_color);
            // A zero-height underline hides the full-width line under the strip; the divider
            // between tabs is made transparent the same way.
            tabs.setUnderlineHeight(0);
            tabs.setDividerColorResource(R.color.transparent);
            tabs.setTextColorResource(R.color.theme_main_color);
        }
    }

    @OnClick({R.id.rl_psw})
    public void onClick(View v) {
        // rl_psw is the only id routed here by the binder.
        switch (v.getId()) {
            case R.id.rl_psw:
                startActivity(new Intent(activity, SearchActivity.class));
                break;

            default:
                break;
        }

    }

}
