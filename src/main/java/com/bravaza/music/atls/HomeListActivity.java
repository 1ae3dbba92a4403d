/*
 * Shows one category's list. The intent supplies the header title and a category id, and the list
 * itself lives in a HomeListFragment placed in fl_fragment. Tapping the back area in the header
 * closes the screen.
 */
package com.bravaza.music.atls;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravaza.music.atls.base.BaseActivity;
import com.bravaza.music.atls.fragment.HomeListFragment;
import com.socks.library.KLog;
import com.touch.player2.R;

public class HomeListActivity extends BaseActivity {
	public static final String EXT_NAME = "name";
	public static final String EXT_CATE_ID = "cate_id";
	@Bind(R.id.ll_header_left)
	LinearLayout llHeaderLeft;
	@Bind(R.id.tv_header_title)
	TextView tvHeaderTitle;
	@Bind(R.id.tv_save)
	TextView tvSave;
	@Bind(R.id.ll_save)
	LinearLayout llSave;
	@Bind(R.id.rl_header_bar)
	LinearLayout rlHeaderBar;
	@Bind(R.id.fl_fragment)
	FrameLayout flFragment;
	private HomeListFragment mFragList;
	private int cateId=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_list);
		// Binding must follow setContentView, because the views are looked up in the inflated
		// layout.
		ButterKnife.bind(this);
		tvHeaderTitle.setText(getStringExtra(EXT_NAME));
		// INVISIBLE hides the save area but keeps its space, so the header layout does not shift.
		llSave.setVisibility(View.INVISIBLE);
		cateId =getIntExtra(EXT_CATE_ID);
		KLog.i("cateId:"+cateId);
		// The fragment is added only on a first start; a recreated activity keeps its restored one.
		if (savedInstanceState == null) {
			mFragList=HomeListFragment.newInstance(-1,cateId,cateId);
			// mFragList is assigned only on this path, so after a recreation it stays null.
			getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment,mFragList).commit();
		}

	}

	@OnClick(R.id.ll_header_left)
	public void onClick() {
		finish();
	}
}
