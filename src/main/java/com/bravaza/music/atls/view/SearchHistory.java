/*
 * Keeps a search-keyword history as one slash-separated string in SharePreferenceUtil and renders
 * it as rows in historyKeyWordsLayout. Writes put the newest keyword first, reads split the string
 * back into a list, and the literal "null" marks an empty history. Tapping a row fills the search
 * field and opens SearchResultActivity. A row's delete button removes that keyword, and the
 * trailing clear row empties the history; both then call searchHint to re-read storage and rebuild
 * the rows. initializeSearchHistory must run first, since it sets the views and hot-word list the
 * rows use.
 */
package com.bravaza.music.atls.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravaza.music.atls.GlobalApp;
import com.bravaza.music.atls.SearchResultActivity;
import com.bravaza.music.atls.model.HotWord;
import com.bravaza.music.atls.utils.SharePreferenceUtil;
import com.bravaza.music.atls.utils.StringUtil;
import com.bravaza.music.atls.utils.base.DensityUtil;
import com.bravaza.music.atls.utils.base.InputTools;
import com.bravaza.music.atls.utils.base.ViewUtil;
import com.touch.player2.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHistory {

	private View mView;
	private Activity mActivity;
	private Intent intent;
	/**
	 * Hot words for matchingSelectedName; replaced by the list passed to initializeSearchHistory.
	 */
	private ArrayList<HotWord> mList = new ArrayList<HotWord>();
	
	private LayoutInflater mLayoutInflater;
	private LinearLayout mHistoryKeyWordsLayout;
	private EditText mEditText;
	private TextView mTextView;
	private SearchHistory mSearchHistory;
	private LinearLayout mLinearLayout;
	
	private ViewStub mEmptyVS;         
	private View mEmptyViewLayout;   
	
	/**
	 * Number of older entries kept behind the new one, so a write stores at most 10 entries when
	 * keywords contain no '/'.
	 */
	private int saveCount = 9;         //保存搜索历史的个数
	
	
	
	public void initializeSearchHistory(Activity activity,ArrayList<HotWord> list,SearchHistory searchHistory,LinearLayout linearLayout,View view,EditText edit_text,
			TextView text_view,ViewStub view_stub, final LinearLayout historyKeyWordsLayout,final View.OnClickListener onClickListener) {
		
		mActivity = activity;
		mList = list;
		mSearchHistory = searchHistory;
		mLinearLayout = linearLayout;
		mView = view;
		mEditText = edit_text;
		mTextView = text_view;
		mEmptyVS = view_stub;
		mHistoryKeyWordsLayout = historyKeyWordsLayout;
		mLayoutInflater = LayoutInflater.from(mActivity);

		// The view_stub argument is overwritten: the stub is looked up in view, and the field is
		// cleared because a ViewStub can be inflated only once.
		mEmptyVS = (ViewStub) mView.findViewById(R.id.view_stub);
		mEmptyViewLayout = mEmptyVS.inflate();
		mEmptyViewLayout.setOnClickListener(onClickListener);
		mEmptyVS = null;
		updateHistoryKeyWords();
	}

	

	/**
	 * Records historyNmae as the newest search.
	 */
	public void addSearchRecord(String historyNmae) {
		
		storageSearchRecord(historyNmae);
	}

	public void searchHint() {
		// Re-reads storage on each call; a null or empty list hides the history layout.
		List<String> list = getCachedHistory();
		if (list!=null&&list.size()>0) {
			mHistoryKeyWordsLayout.setVisibility(View.VISIBLE);
			updateHistoryKeyWords();
		}else{
			mHistoryKeyWordsLayout.setVisibility(View.GONE);
		}
	}

	private void updateHistoryKeyWords() {
		final List<String> list = getCachedHistory();
		if (list != null && !list.isEmpty()) {
			if (mEmptyViewLayout != null) {
				mEmptyViewLayout.setVisibility(View.GONE);
			}
			mHistoryKeyWordsLayout.setVisibility(View.VISIBLE);
			mHistoryKeyWordsLayout.removeAllViews();
			// Each row is 48dp tall, converted to pixels; FILL_PARENT and MATCH_PARENT are the
			// same value, so both branches give full width.
			final int layoutHeight = DensityUtil.dip2px(mActivity, 48);
			final int layoutWidth = (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO?LinearLayout.LayoutParams.FILL_PARENT:LinearLayout.LayoutParams.MATCH_PARENT);
			int size = list.size();
			
			for (int i = 0; i < size; i++) {
			      final String key = list.get(i);
			      if (key != null) {
			        View view = mLayoutInflater.inflate(R.layout.item_keyword_history, null);
			        TextView wordTv = (TextView)view.findViewById(R.id.keyword);
			        View deleteBtn = view.findViewById(R.id.delete);
			        wordTv.setText(key);
					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							mEditText.setText(key);
							ViewUtil.editTextFocusIndex(mEditText,key.length());
							InputTools.hideSoftInput(mEditText);

							if (StringUtil.isNotBlank(mEditText.getEditableText().toString().trim())) {	
								// The chosen keyword is recorded again, which moves it to the
								// front of stored history, but the rows on screen are not rebuilt
								// here.
								mSearchHistory.addSearchRecord(mEditText.getEditableText().toString().trim());
								mLinearLayout.setVisibility(View.GONE);
								InputTools.hideSoftInput(mEditText);
								// The result screen gets focus_name: the matching hot word's
								// keywords if one equals the text, else the text itself; request
								// code 8 reaches the activity's onActivityResult.
								intent = new Intent(mActivity,SearchResultActivity.class);
								//匹配输入的正确性
								HotWord hot_word =matchingSelectedName(mEditText.getEditableText().toString().trim());
								if (hot_word != null) {
									intent.putExtra("focus_name", hot_word.getKeywords());
								}else {        
									intent.putExtra("focus_name", mEditText.getEditableText().toString().trim());
								}
							}else {
								ViewUtil.selectFrameShake(mActivity,mEditText);
							}
							if (intent != null) {
								mActivity.startActivityForResult(intent, 8);
								mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
							}
						}
					});
					
			        deleteBtn.setOnClickListener(new View.OnClickListener() {
			          public void onClick(View view) {
			            // Removing and then calling searchHint rebuilds the rows, or hides the
			            // layout once the last keyword is gone.
			            removeSearchHistory(key);
			            searchHint();
			          }
			        });
			        this.mHistoryKeyWordsLayout.addView(view, 
			                        new LinearLayout.LayoutParams(layoutWidth, layoutHeight));
			      }
			    }

			    View clear_view = mLayoutInflater.inflate(R.layout.layout_keyword_history, null);

			    clear_view.setOnClickListener(new View.OnClickListener() {
			      public void onClick(View v) {
			    	  // The literal "null" is what getCachedHistory reads as no history.
			    	  SharePreferenceUtil.getInstance(mActivity).setSearchRecord("null");  //清空搜索历史信息
				      searchHint();
			      }
			    });
			    this.mHistoryKeyWordsLayout.addView(clear_view, 
			                    new LinearLayout.LayoutParams(layoutWidth, layoutHeight));
		}else {
			mHistoryKeyWordsLayout.setVisibility(View.GONE);
		}
		
	}

	/**
	 * 保存搜索的记录   形成list列表保存记录
	 * @param historyNmae
	 */

	public void storageSearchRecord(String historyNmae){
		
		if (TextUtils.isEmpty(historyNmae)) {
			return;
		}
		
		// The new string starts with historyNmae; if it is already first nothing is written,
		// otherwise any earlier copy is dropped. Example: stored "b/a", adding "a" writes "a/b".
		List<String> list = getCachedHistory();
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(historyNmae);
		if(null == list || list.size() <= 0){        //无记录
			
		}else {
			if (list.get(0).equals(historyNmae)) {
				return;
			}
			for (int i = 0; i < list.size();i++) {
				if (list.get(i).equals(historyNmae)) {
					list.remove(i);
				}
			}
			// With more than saveCount older entries only the first saveCount survive, so the
			// oldest at the end are dropped.
			if (list.size() > saveCount){

				for (int i = 0; i < saveCount; i++) {
					stringBuffer.append("/");
					stringBuffer.append(list.get(i).trim());
				}
				
			}else {
				
				for (int i = 0; i < list.size(); i++) {
					stringBuffer.append("/");
					stringBuffer.append(list.get(i).trim());
				}
			}
			
		}
		
		SharePreferenceUtil.getInstance(GlobalApp.context()).setSearchRecord(stringBuffer.toString());
	}
	
	public List<String> getCachedHistory() {
		
		String record = SharePreferenceUtil.getInstance(GlobalApp.context()).getSearchRecord();
		List<String> listRecord = null;
		
		// Blank storage and the "null" sentinel both give null, not an empty list, so callers must
		// check for null.
		if (StringUtil.isBlank(record) || record.equals("null")) {
			 return null;
		}
		
		listRecord = new ArrayList<String>();
		
		// A keyword containing '/' comes back as separate entries.
		String[] keys = record.split("/");   //截取搜索历史记录并保存到一个集合
		for (String key : keys) {
			listRecord.add(key.trim());
		}
		
		return listRecord;
	}
	
	private void removeSearchHistory(String historyNmae) {
		// Assumes a non-null history; it is reached only from delete buttons, which exist only
		// while the history is non-empty.
		List<String> list = getCachedHistory();
		
		StringBuffer stringBuffer = new StringBuffer();
		
		for (int i = 0; i < list.size(); i++) {
			if (!list.get(i).equals(historyNmae)) {
				stringBuffer.append(list.get(i));
				// The separator is skipped only after the last index, so removing the last entry
				// leaves a trailing slash: ["a","b"] minus "b" gives "a/", which split reads back
				// as ["a"].
				if (i != list.size() - 1) {
					stringBuffer.append("/");
				}
			}
		}
		
		// If nothing is left, the "null" sentinel is stored instead of an empty string.
		if (StringUtil.isBlank(stringBuffer.toString())) {
			stringBuffer.append("null");
		}
		
		SharePreferenceUtil.getInstance(mActivity).setSearchRecord(stringBuffer.toString());
		
	}
    //匹配输入的名称是否与查询的集合里的名称一致
	private HotWord matchingSelectedName(String selectName) {
		HotWord hot_word = null;
		// Returns the first hot word whose keywords equal selectName exactly, or null.
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getKeywords().equals(selectName)) {
				hot_word = mList.get(i);
				break;
			}
		}
		return hot_word;
	}
}
