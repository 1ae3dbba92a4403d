/*
 * Shared base for the app's tabbed screens. A subclass calls setRadioGroupListener after
 * setContentView, and the method highlights the chosen tab among the three in main_radio. When a
 * tab is checked, it starts that tab's activity with FLAG_ACTIVITY_CLEAR_TOP and finishes the
 * calling screen.
 */
package com.norsavel.auctionlite.sing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.touch.player2.R;

public class MusicBaseActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	public RadioGroup group;
	private Intent intent;
	private Context packageContext;
	private boolean ismain = false;

	/**
	 * c must be an Activity, because it is cast and finished on tab change. The layout must
	 * already contain main_radio with at least three children.
	 */
	public void setRadioGroupListener(Context c, boolean istrue, int selectedTab) {
		packageContext = c;
		intent = new Intent();
		ismain = !(istrue);
		group = (RadioGroup) findViewById(R.id.main_radio);

		for (int i = 0; i < 3; i++) {
			// A negative selectedTab leaves every tab background unchanged.
			if (selectedTab < 0)
				break;
			if (i == selectedTab) {
				group.getChildAt(i)
						.setBackgroundResource(R.drawable.main_rb_bg2);
			} else {
				group.getChildAt(i).setBackgroundResource(R.drawable.main_rb_bg);
			}
		}
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_button0:
					intent.setClass(packageContext, MusicListActivity.class);
					break;
				case R.id.radio_button1:
					intent.setClass(packageContext,
							SearchSongActivity.class);
					break;

				case R.id.radio_button2:
					intent.setClass(packageContext, RecommActivity.class);
					break;

				}

				// CLEAR_TOP brings an existing instance of the target forward and closes
				// activities stacked above it, instead of piling up another copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				((Activity) packageContext).finish();
			}
		});
	}
}
