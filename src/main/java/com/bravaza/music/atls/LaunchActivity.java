/*
 * Sets up the launch screen layout and binds its views. Two static comeBady helpers start this
 * screen from any Context.
 */
package com.bravaza.music.atls;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bravaza.music.atls.base.BaseActivity;
import com.touch.player2.R;

public class LaunchActivity extends BaseActivity {

	@Bind(R.id.empty_bottom)
	ImageView emptyBottom;
	@Bind(R.id.empty_center)
	ImageView emptyCenter;
	@Bind(R.id.baidu_ad_rlayout)
	RelativeLayout baiduAdRlayout;
	@Bind(R.id.tv_jump_ad)
	TextView tvJumpAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		ButterKnife.bind(this);
	}
public static void comeBady(Context ctx){
	ctx.startActivity(new Intent(ctx,LaunchActivity.class));
}
	/**
	 * Starts the same screen as the one-argument helper, adding the caller's string under the
	 * extra key "refer", which onCreate here does not read.
	 */
	public static void comeBady(Context ctx,String refer) {
		Intent intent = new Intent(ctx, LaunchActivity.class).putExtra("refer",refer);
		ctx.startActivity(intent);
	}

}
