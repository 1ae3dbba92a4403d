/*
 * Feeds a pager with one list page per tag and keeps every page it builds, so that all built pages
 * can be told to refresh together. getItem records each page in mPages by position; onRefresh
 * walks that record.
 */
package com.bravaza.music.atls.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.bravaza.music.atls.fragment.HomeListFragment;
import com.bravaza.music.atls.model.TagModel;

import java.util.List;

/**
 * 首页标签页：每个 TagModel 一页 HomeListFragment，标题取标签名。
 * 前三个固定标签（最热/最新/分享榜）的 id 是榜单类型，分类标签的 id 同时作类型和分类（同 HomeListActivity）。
 */
public class MainPagerNewAdapter extends FragmentPagerAdapter {
    private static final int FIXED_TAB_COUNT = 3;
    private List<TagModel> mTags;
    private SparseArray<HomeListFragment> mPages = new SparseArray<>();

    public MainPagerNewAdapter(FragmentManager fm, List<TagModel> tags) {
        super(fm);
        this.mTags = tags;
    }

    @Override
    public Fragment getItem(int position) {
        TagModel tag = mTags.get(position);
        // Tags at positions 0 to 2 get 0 as the category argument. From position 3 on, the tag id
        // goes in as both arguments: a tag with id 12 at position 4 gives newInstance(4, 12, 12).
        HomeListFragment fragment = HomeListFragment.newInstance(position, tag.id,
                position < FIXED_TAB_COUNT ? 0 : tag.id);
        mPages.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return mTags.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTags.get(position).name;
    }

    /**
     * 通知已创建的页面刷新
     */
    public void onRefresh() {
        // Only pages already built are in mPages, so pages not yet visited are skipped.
        for (int i = 0; i < mPages.size(); i++) {
            mPages.valueAt(i).onRefresh();
        }
    }
}
