/*
 * Runs a search screen made of a text field, a button that switches between cancel and search,
 * hot-word labels loaded from the network, and a search history panel. onCreate binds the views,
 * starts the asynchronous hot-word load and wires the field's text and editor listeners. Loaded
 * words land in mList, which both the label view and the keyword-matching step read. Typing flips
 * the button label, and onClick reads that label to decide whether to close the screen or open the
 * result screen with the keyword. The history panel is refreshed on resume and when the result
 * screen returns.
 */
package com.bravaza.music.atls;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravaza.music.atls.base.BaseActivity;
import com.bravaza.music.atls.listeners.EditTextWatcher;
import com.bravaza.music.atls.listeners.OnEditTextChangedListener;
import com.bravaza.music.atls.model.HotWord;
import com.bravaza.music.atls.net.INetLogicInterface;
import com.bravaza.music.atls.net.NetLogicInterfaceFactory;
import com.bravaza.music.atls.net.response.QueryHotWordListResp;
import com.bravaza.music.atls.utils.StringUtil;
import com.bravaza.music.atls.utils.base.AsyncUtil;
import com.bravaza.music.atls.utils.base.InputTools;
import com.bravaza.music.atls.utils.base.ViewUtil;
import com.bravaza.music.atls.view.Focus;
import com.bravaza.music.atls.view.SearchHistory;
import com.touch.player2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 *
 */
public class SearchActivity extends BaseActivity implements
		TextView.OnEditorActionListener, OnEditTextChangedListener {
	
	@Bind(R.id.et_seek_hint)
	EditText et_seek_hint;
	@Bind(R.id.iv_btn_cancel)
	ImageView iv_btn_cancel;
	@Bind(R.id.rl_keywords_and_emptyicon)
	RelativeLayout keywords_and_emptyicon_layout;
	@Bind(R.id.ll_history_keywords)
	LinearLayout mHistoryKeyWordsLayout;
	@Bind(R.id.ll_keywords)
	LinearLayout mKeyWordsLayout;
	@Bind(R.id.tx_select_music)
	TextView tx_select_music;
	private Focus mFocus;// 热词(焦点：主播标签/热词)
	private SearchHistory mSearchHistory = new SearchHistory();
	@Bind(R.id.ll_auto_list)
	LinearLayout mLinearLayout;// 联想词布局(自动补全出来的条目)
	@Bind(R.id.lv_auto_list)
	ListView lvAutoList;// 联想索引
	@Bind(R.id.lv_history_text)
	ListView lvHistoryText;// 搜索历史
	@Bind(R.id.view_stub)
	ViewStub mEmptyVS;

	private INetLogicInterface mINetLogicInterface;
	private ArrayList<HotWord> mList = new ArrayList<HotWord>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_search);
		// bind fills the @Bind fields, so it has to follow setContentView for the ids to resolve
		// and precede initView, which dereferences those fields.
		ButterKnife.bind(this);
		initData();
		initView();
	}

	private void initData() {
		mINetLogicInterface = NetLogicInterfaceFactory.getNetLogicInterface(ctx);
		onLoadData();
	}

	private void initView() {
		// Starts with the clear icon hidden and the cancel label shown, matching the empty-text
		// branch of afterTextChanged.
		iv_btn_cancel.setVisibility(View.GONE);
		et_seek_hint.addTextChangedListener(new EditTextWatcher(this));
		et_seek_hint.setOnEditorActionListener(this);
		tx_select_music.setText("取消");

		// The history helper receives the same mList instance that onLoadData later refills, so
		// both see one shared list.
		mSearchHistory.initializeSearchHistory(SearchActivity.this, mList,
				mSearchHistory, mLinearLayout, keywords_and_emptyicon_layout,
				et_seek_hint, tx_select_music, mEmptyVS,
				mHistoryKeyWordsLayout, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
		InputTools.toggleShowSoftInput(et_seek_hint);
	}

	/**
	 * 更新热词布局(焦点：主播标签/热词)
	 *
	 * @param hotwords
	 */
	private void updateFocus(List<HotWord> hotwords) {
		// Each call builds a fresh Focus whose labels are copied from hotwords, so labels from an
		// earlier load are not carried over.
		mFocus = new Focus(this, mList, mSearchHistory, mLinearLayout,
				et_seek_hint, tx_select_music, mKeyWordsLayout);
		mFocus.mLabels.addAll(hotwords);
		mFocus.updateLabelView();
	}

	/**
	 * 加载数据
	 */
	public void onLoadData() {
		// work performs the query and onTaskComplete then reads resp; onError does nothing, so a
		// failed load leaves the labels as they were.
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {

			QueryHotWordListResp resp;

			@Override
			public void work() throws Exception {
				resp = mINetLogicInterface.queryHotWordList(1);
			}

			@Override
			public void onTaskComplete() {
				// Only a non-empty result replaces mList; a null or empty list keeps the previous
				// words and skips the relayout.
				if (resp.getData() != null && !resp.getData().isEmpty()) {
					// 更新布局
					mList.clear();
					mList.addAll(resp.getData());
					updateFocus(mList);
				}
			}

			@Override
			public void onError(Exception ex) {

			}
		});
	}


	@Override
	protected void onResume() {
		super.onResume();
		mSearchHistory.searchHint();
	}

	/**
	 * 按返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press is handled here; repeat events from a held key fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			InputTools.hideSoftInput(et_seek_hint);
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		// 8 is the request code passed when starting SearchResultActivity in onClick, so coming
		// back from that screen reloads the history hints.
		if (requestCode == 8) {
			mSearchHistory.searchHint();
		}
	}

	/**
	 * 软键盘点击回车键后执行的操作
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH && v.getId() == et_seek_hint.getId()) {
			// Stored in the content field, which onClick overwrites with the trimmed text before
			// using it.
			content = et_seek_hint.getEditableText().toString();
			if (StringUtil.isBlank(content)) {
				ViewUtil.selectFrameShake(ctx, et_seek_hint);
				return true;
			}
			// Routes through onClick. Because the text is not blank here, afterTextChanged has
			// already set the search label, so the click searches instead of closing.
			tx_select_music.performClick();
		}
		return false;
	}

	/**
	 * 输入框监听事件
	 */
	@Override
	public void afterTextChanged(String editString) {
		// The button label is the state that onClick later reads: non-blank text shows the clear
		// icon and the search label, while blank text restores the cancel label.
		if (StringUtil.isNotBlank(editString)) {
			iv_btn_cancel.setVisibility(View.VISIBLE);
			tx_select_music.setText("搜索");
		} else {
			iv_btn_cancel.setVisibility(View.GONE);
			tx_select_music.setText("取消");
		}
	}

	private String content;

	@Override
	@OnClick(value = {
			R.id.iv_btn_cancel,
			R.id.tx_select_music,
			R.id.iv_update_icon
	})
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.iv_btn_cancel:
				iv_btn_cancel.setVisibility(View.GONE);
				et_seek_hint.setText("");
				InputTools.showSoftInput(et_seek_hint);
				break;
				// 取消
			case R.id.tx_select_music:
				// Compares against the cancel label set in initView and afterTextChanged; changing
				// that text in one place without the others would break this check.
				if (tx_select_music.getText().toString().trim().equals("取消")) {
					InputTools.hideSoftInput(tx_select_music, InputMethodManager.HIDE_NOT_ALWAYS);
					finish();
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					return;
				}
				// The trimmed text is what gets saved and sent, so " rock " is stored and searched
				// as "rock".
				content = et_seek_hint.getEditableText().toString().trim();
				if (StringUtil.isNotBlank(content)) {
					// 保存搜索历史
					mSearchHistory.addSearchRecord(content);
					mLinearLayout.setVisibility(View.GONE);// 隐藏联想词布局
					InputTools.hideSoftInput(et_seek_hint);

					// 联网查询(在搜索结果界面联网)
					Intent intent = new Intent(ctx, SearchResultActivity.class);
					// The focus_name extra carries the keyword to the result screen, taken from a
					// matching hot word when one exists.
					HotWord hot_word = matchingSelectedName(content);
					if (hot_word != null) {
						intent.putExtra("focus_name", hot_word.getKeywords());
					} else {
						intent.putExtra("focus_name", content);
					}
					startActivityForResult(intent, 8);
					finish();
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

				} else {
					ViewUtil.selectFrameShake(ctx, et_seek_hint);
				}

				break;

				default:
					break;
		}
	}

	/**
	 * 匹配搜索的条件，如果是热词中的匹配
	 */
	private HotWord matchingSelectedName(String selectName) {
		// Scans in list order and returns the first exact, case-sensitive keyword match, or null
		// when mList is empty or nothing matches.
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getKeywords().equals(selectName)) {
				return mList.get(i);
			}
		}
		return null;
	}

}
