/*
 * Hosts the four bottom tabs of the main screen in one container, with one fragment per tab.
 * onCreate builds all four fragments up front and checks the home button, which fires
 * onCheckedChanged and so shows the first tab. Each later check goes through showFragment, which
 * keeps the fragment on screen in mCurrentFragment so that only one is visible at a time. Activity
 * results are handed to the user fragment, and the more tab is refreshed each time it is chosen.
 */
package com.bravaza.music.atls;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.bravaza.music.atls.base.BaseActivity;
import com.bravaza.music.atls.base.BaseFragment;
import com.bravaza.music.atls.fragment.FragmentChannel;
import com.bravaza.music.atls.fragment.FragmentHome;
import com.bravaza.music.atls.fragment.FragmentMore;
import com.bravaza.music.atls.fragment.FragmentUser;
import com.bravaza.music.atls.utils.PhoneUtil;
import com.touch.player2.R;

/**
 * 主界面：底部四个标签（首页、频道、我的、更多），各自一个 Fragment，切换时显示/隐藏
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private FragmentHome mFragmentHome;
    private FragmentChannel mFragmentChannel;
    private FragmentUser mFragmentUser;
    private FragmentMore mFragmentMore;
    /**
     * The fragment now on screen. It is null until the first tab is checked, so the first
     * showFragment call hides nothing.
     */
    private BaseFragment mCurrentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // 是否移动用户：彩铃相关功能读这个标志
        GlobalApp.isYiDongUser = PhoneUtil.getProvidersName(this) == PhoneUtil.PhoneGMSType.YIDONG;

        // All four are created at once, but each is added to the container only on its first show,
        // so a tab that is never opened is never attached.
        mFragmentHome = new FragmentHome();
        mFragmentChannel = new FragmentChannel();
        mFragmentUser = new FragmentUser();
        mFragmentMore = new FragmentMore();

        RadioGroup rgTab = (RadioGroup) findViewById(R.id.rg_main_tab);
        rgTab.setOnCheckedChangeListener(this);
        // The check comes after the listener is set, so the home tab is shown through
        // onCheckedChanged. In the reverse order nothing would be on screen at start.
        rgTab.check(R.id.rb_main_home);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_main_home:
                showFragment(mFragmentHome);
                break;
            case R.id.rb_main_channel:
                showFragment(mFragmentChannel);
                break;
            case R.id.rb_main_user:
                showFragment(mFragmentUser);
                break;
            case R.id.rb_main_more:
                showFragment(mFragmentMore);
                // 更多页每次显示时刷新（连播开关、包月状态）
                mFragmentMore.reflashUI();
                break;
            default:
                break;
        }
    }

    /**
     * Adds the fragment on its first show and hides the one shown before. The transaction runs at
     * once, so the fragment is attached when the caller goes on.
     */
    private void showFragment(BaseFragment fragment) {
        // Choosing the tab already shown does nothing, so the fragment is neither hidden nor added
        // a second time.
        if (fragment == mCurrentFragment) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (mCurrentFragment != null) {
            ft.hide(mCurrentFragment);
        }
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.fl_main_content, fragment);
        }
        ft.commit();
        // onCheckedChanged relies on this for the more tab, whose reflashUI runs right after
        // showFragment returns.
        fm.executePendingTransactions();
        mCurrentFragment = fragment;
    }

    /**
     * FragmentUser starts the camera, gallery and crop through this activity, so their results
     * arrive here and are handed on to it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches the user fragment whatever its request code, even if that tab was
        // never shown.
        mFragmentUser.onActivityResult(requestCode, resultCode, data);
    }
}
