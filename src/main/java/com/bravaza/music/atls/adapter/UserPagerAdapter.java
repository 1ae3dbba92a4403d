/*
 * Pages a list of BaseFragment instances in a ViewPager; a null list gives zero pages.
 */
package com.bravaza.music.atls.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bravaza.music.atls.base.BaseFragment;

import java.util.List;

public class UserPagerAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    private List<BaseFragment> list;
    public UserPagerAdapter(Context context, FragmentManager supportFragmentManager, List<BaseFragment> data) {
        super(supportFragmentManager);
        this.list = data;
        this.mContext = context;
    }

    @Override
    public BaseFragment getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every page be recreated on notifyDataSetChanged, so fragments
        // swapped in the list show up.
        return FragmentStatePagerAdapter.POSITION_NONE;
    }


    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }
}
