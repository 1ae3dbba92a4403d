/*
 * Shows a grid of categories loaded from the network and opens a list screen for a tapped
 * category, or the search screen from the search bar. onCreateView inflates the layout and binds
 * views; initView then builds the adapter over datas, and initData fetches categories. The fetch
 * appends results to datas and notifies the adapter, so the grid and the click handler read the
 * same list. onDestroyView unbinds the views.
 */
package com.bravaza.music.atls.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravaza.music.atls.HomeListActivity;
import com.bravaza.music.atls.SearchActivity;
import com.bravaza.music.atls.adapter.MyBaseAdapter;
import com.bravaza.music.atls.adapter.ViewHolder;
import com.bravaza.music.atls.base.BaseFragment;
import com.bravaza.music.atls.model.CategoryData;
import com.bravaza.music.atls.net.INetLogicInterface;
import com.bravaza.music.atls.net.NetLogicInterfaceFactory;
import com.bravaza.music.atls.net.response.CategoryResp;
import com.bravaza.music.atls.utils.base.AsyncUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.socks.library.KLog;
import com.touch.player2.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FragmentChannel extends BaseFragment {

    @Bind(R.id.iv_update_icon)
    ImageView ivUpdateIcon;
    @Bind(R.id.et_seek_hint)
    TextView etSeekHint;
    @Bind(R.id.rl_psw)
    RelativeLayout rlPsw;
    @Bind(R.id.topbar)
    RelativeLayout topbar;
    @Bind(R.id.gv_category)
    GridView gvCategory;
    private View mView;
    private INetLogicInterface mNetLogicInterface;
    private CategoryHomeAdapter adapter;
    /**
     * Handed to the adapter and indexed by grid position in the click listener.
     */
    private List<CategoryData> datas = new ArrayList<>();
    /**
     * When false, a loading dialog wraps the request and a successful load replaces datas instead
     * of appending to it.
     */
    protected boolean mIsRefresh = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_category, container, false);
        ButterKnife.bind(this, mView);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        // A recreated view loads the categories again, and the load appends to datas.
        datas.clear();
        adapter = new CategoryHomeAdapter();
        gvCategory.setAdapter(adapter);
        gvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CategoryData cdata = datas.get(position);
                KLog.i("点击分类位置 pos:" + position + cdata.getCat_name() + "cata_id" + cdata.getCat_id());
                Intent intent = new Intent(getActivity(), HomeListActivity.class);
                // The category id and name travel as the extras "cate_id" and "name", so the
                // receiving screen must read these keys.
                intent.putExtra("cate_id", cdata.getCat_id());
                intent.putExtra("name", cdata.getCat_name());
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // Must be set before onLoadData, whose work step calls it.
        mNetLogicInterface = NetLogicInterfaceFactory.getNetLogicInterface(activity);
        onLoadData();
    }

    private void onLoadData() {

        if (!mIsRefresh) {
            showLoading("分类列表获取中...");
        }
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            CategoryResp resp;

            @Override
            public void onError(Exception exception) {
                if (!mIsRefresh) {
                    dismissLoading();
                }
            }

            @Override
            public void onTaskComplete() {
                if (!mIsRefresh) {
                    dismissLoading();
                }
                // A null or empty list leaves the grid as it was.
                if (resp.getData() != null && !resp.getData().isEmpty()) {
                    if (!mIsRefresh) {
                        datas.clear();
                    }
                    datas.addAll(resp.getData());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void work() throws Exception {
                // Stores the reply in the task's field, where onTaskComplete reads it.
                resp = mNetLogicInterface.getCategoryList(0, 1);
            }

        });
    }


    @Override
    public void onDestroyView() {
        // Unbinding nulls the view fields, since the fragment can outlive its view.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    /**
     * Shared display settings for category covers: cached in memory and on disk, rotated by EXIF
     * data, and decoded as RGB_565 to use two bytes per pixel instead of four.
     */
    public static DisplayImageOptions image() {
        return new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true).considerExifParams
                (true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @OnClick({R.id.rl_psw})
    public void onClick(View v) {
        // Only rl_psw is registered here and in the binder, so other ids fall to the empty
        // default.
        switch (v.getId()) {
            case R.id.rl_psw:
                startActivity(new Intent(activity, SearchActivity.class));
                break;

            default:
                break;
        }
    }


    private class CategoryHomeAdapter extends MyBaseAdapter<CategoryData> {


        public CategoryHomeAdapter() {
            super(activity, datas, R.layout.gridview_category_item);
        }

        @Override
        public void convert(ViewHolder viewHolder, CategoryData categoryData, int pos) {
            viewHolder.setText(R.id.tv_name, categoryData.getCat_name());
            // The cast requires iv_category in gridview_category_item to be a CircleImageView.
            ImageLoader.getInstance().displayImage(categoryData.getCover(), (CircleImageView) viewHolder.getView(R.id.iv_category), image());
        }
    }
}
