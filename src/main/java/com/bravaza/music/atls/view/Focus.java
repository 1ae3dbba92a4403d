/*
 * Lays out the hot-search keywords from mLabels as tappable labels in rows inside mKeyWordsLayout,
 * starting a new row whenever the summed label widths exceed the available width. At most mLines
 * rows are built. When the last allowed row overflows, trailing labels are dropped to make room
 * for a "more" label, and clicking it lifts the limit and rebuilds. Tapping a label fills the
 * search box, records it in the search history, hides mLinearLayout and starts
 * SearchResultActivity with the keyword as the "focus_name" extra.
 */
package com.bravaza.music.atls.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.bravaza.music.atls.SearchResultActivity;
import com.bravaza.music.atls.model.HotWord;
import com.bravaza.music.atls.utils.StringUtil;
import com.bravaza.music.atls.utils.base.DensityUtil;
import com.bravaza.music.atls.utils.base.InputTools;
import com.bravaza.music.atls.utils.base.ViewUtil;
import com.touch.player2.R;

import java.util.ArrayList;
import java.util.List;

public class Focus {

    private LayoutInflater mLayoutInflater;
    private Intent intent;
    /**
     * Computed once on the first build and then reused, like mLabelTextHeight.
     */
    private int mLabelLayoutWidth = 0;
    private int mLabelTextHeight = 0;
    private Paint mLabelTextPaint;
    private int mLabelTextLeftMargin;
    /**
     * Row limit; zero or less means effectively unlimited (see updateLabelView).
     */
    private int mLines = 5;
    /**
     * 热门标签
     */
    public List<HotWord> mLabels = new ArrayList<>();
    /**
     * Keywords that a tapped label is matched against; the constructor replaces this list with the
     * caller's.
     */
    private ArrayList<HotWord> mList = new ArrayList<>();
    private Activity mActivity;
    private SearchHistory mSearchHistory;
    private LinearLayout mLinearLayout, mKeyWordsLayout;
    private EditText mEditText;
    private TextView mTextView;

    public Focus(Activity activity, ArrayList<HotWord> list, SearchHistory searchHistory,
                 LinearLayout linearLayout, EditText editText, TextView textView, LinearLayout keyWordsLayout) {
        mActivity = activity;
        mList = list;
        mSearchHistory = searchHistory;
        mLinearLayout = linearLayout;
        mEditText = editText;
        mTextView = textView;
        mKeyWordsLayout = keyWordsLayout;
        mLayoutInflater = LayoutInflater.from(mActivity);
    }

    /**
     * Rebuilds every row from mLabels, so the caller fills mLabels before calling this and calls
     * it again after any change.
     */
    public void updateLabelView() {
        // The "more" label sets mLines to -1, which becomes 99999 here; the limit then stays
        // lifted for later rebuilds too.
        if (mLines <= 0) {
            mLines = 99999;
        }
        mKeyWordsLayout.removeAllViews();
        // 可用宽度：屏幕宽度减去两侧边距
        if (mLabelLayoutWidth == 0) {
            // The available width is the screen width minus 24dp; for a 1080px screen at density 3
            // that is 1080 - 72 = 1008px.
            DensityUtil.getScreenDispaly(mActivity);
            mLabelLayoutWidth = DensityUtil.SCREEN_WIDTH
                    - DensityUtil.dip2px(mActivity, 24);
        }
        int itemRightMargin = DensityUtil.dip2px(mActivity, 8);
        int itemBottomMargin = DensityUtil.dip2px(mActivity, 12);
        int tempWidth = 0;
        int line = 0;// 行数
        LinearLayout tableRow = new LinearLayout(mActivity);
        // Blank keywords are skipped without using a row slot, and the loop stops once mLines rows
        // have been added.
        for (int i = 0, length = mLabels.size(); i < length && line < mLines; i++) {
            if (!StringUtil.isBlank(mLabels.get(i).getKeywords())) {
                final String label = mLabels.get(i).getKeywords();
                TextView tv = (TextView) mLayoutInflater.inflate(R.layout.voice_search_label, null);
                tv.setText(label);
                tv.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mEditText.setText(label);
                        // 把光标移至末尾
                        ViewUtil.editTextFocusIndex(mEditText, label.length());
                        InputTools.hideSoftInput(mEditText);
                        if (StringUtil.isNotBlank(mEditText.getEditableText().toString().trim())) {
                            mSearchHistory.addSearchRecord(mEditText.getEditableText().toString().trim());
                            mLinearLayout.setVisibility(View.GONE);
                            InputTools.hideSoftInput(mEditText);
                            intent = new Intent(mActivity, SearchResultActivity.class);
                            // The extra carries the keyword of the mList entry equal to the text
                            // if there is one; otherwise it carries the trimmed text itself.
                            HotWord hotWord = matchingSelectedName(mEditText.getEditableText().toString().trim());
                            if (hotWord != null) {
                                intent.putExtra("focus_name", hotWord.getKeywords());
                            } else {
                                intent.putExtra("focus_name", mEditText.getEditableText().toString().trim());
                            }
                        } else {
                            ViewUtil.selectFrameShake(mActivity, mEditText);
                        }
                        if (intent != null) {
                            mActivity.startActivityForResult(intent, 8);
                            mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }
                });// 点击label搜索
                if (mLabelTextHeight == 0) {
                    mLabelTextHeight = DensityUtil.dip2px(mActivity, 28);
                }
                LayoutParams itemlayoutParams = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, mLabelTextHeight);
                itemlayoutParams.rightMargin = itemRightMargin;
                itemlayoutParams.gravity = Gravity.CENTER_VERTICAL;
                // A width is the text width plus the 28dp allowance from getLabelWidth; the 8dp
                // right margin is not added to tempWidth.
                int width = this.getLabelWidth(label, tv);
                tempWidth += width;
                if (tempWidth > mLabelLayoutWidth) {
                    // On the last allowed row, the overflowing label is discarded and labels are
                    // removed from the row's end until the row fits beside the "more" label. At
                    // density 3, moreWidth is 180 + 24 = 204px, so with 1008px available the kept
                    // labels may total at most 804px.
                    if (line == mLines - 1) {
                        // 加入查看更多
                        final String more = "...更多";
                        int moreWidth = DensityUtil.dip2px(mActivity, 60) + itemRightMargin;
                        int maxWidth = mLabelLayoutWidth - moreWidth;
                        tempWidth -= width;
                        while (tempWidth > maxWidth) {
                            int count = tableRow.getChildCount();
                            TextView temp = (TextView) tableRow
                                    .getChildAt(count - 1);
                            tableRow.removeView(temp);
                            tempWidth -= this.getLabelWidth(temp.getText()
                                    .toString(), temp);
                        }
                        TextView moreTv = new TextView(mActivity);
                        moreTv.setTextSize(14);
                        moreTv.setTextColor(Color.parseColor("#666666"));
                        moreTv.setText(more);
                        moreTv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        moreTv.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mLines = -1;
                                updateLabelView();
                            }
                        });
                        // The "more" label takes the rest of the row minus its own margin; with
                        // 780px of labels kept, that is 1008 - 780 - 24 = 204px.
                        LayoutParams moreParams = new LayoutParams(mLabelLayoutWidth
                                - tempWidth - itemRightMargin, DensityUtil.dip2px(
                                mActivity, 28));
                        moreParams.rightMargin = itemRightMargin;
                        moreParams.gravity = Gravity.CENTER_VERTICAL;
                        tableRow.addView(moreTv, moreParams);
                        mKeyWordsLayout.addView(tableRow, getTableRowLayout(itemBottomMargin));
                        // Incrementing line makes it equal to mLines, which ends the loop and
                        // skips the final addView below.
                        line++;
                    } else {
                        // On any other row, the current row is closed if it holds any labels, and
                        // this label opens a new row, so its width starts the new total.
                        tempWidth = width;
                        if (tableRow.getChildCount() > 0) {
                            mKeyWordsLayout.addView(tableRow, getTableRowLayout(itemBottomMargin));
                            line++;
                        }
                        tableRow = new LinearLayout(mActivity);
                        tableRow.addView(tv, itemlayoutParams);
                    }
                } else {
                    tableRow.addView(tv, itemlayoutParams);
                }
            }
        }
        // 判断超出行长度
        if (line < mLines) {
            // Adds the row still being filled; when the limit was reached, the last row was
            // already added together with the "more" label.
            mKeyWordsLayout.addView(tableRow, getTableRowLayout(itemBottomMargin));
        }
    }

    /**
     * 获得label的左边距和width
     */
    private int getLabelWidth(String label, TextView tv) {
        // Blank labels measure as zero.
        if (StringUtil.isBlank(label))
            return 0;
        // 计算view的宽度 开始
        if (mLabelTextPaint == null) {
            // The paint of the first measured TextView is reused for every later label, so all
            // labels are measured with that view's text settings.
            mLabelTextPaint = tv.getPaint();
            mLabelTextLeftMargin = DensityUtil.dip2px(mActivity, 28);
        }
        return mLabelTextLeftMargin
                + (int) mLabelTextPaint.measureText(label, 0,
                label.length());
        // 计算view的宽度 结束
    }

    /**
     * 得到子View的params(包含热门标签)
     */
    private LayoutParams getTableRowLayout(int bottomMargin) {
        // FILL_PARENT and MATCH_PARENT hold the same value, so both branches give a full-width row
        // whose height is the label height plus 2px, with the given bottom margin.
        LayoutParams layoutLp = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            layoutLp = new LayoutParams(LayoutParams.FILL_PARENT, mLabelTextHeight + 2);
        } else {
            layoutLp = new LayoutParams(LayoutParams.MATCH_PARENT, mLabelTextHeight + 2);
        }
        layoutLp.bottomMargin = bottomMargin;
        return layoutLp;
    }

    /**
     * 点击热门标签，匹配
     *
     * @param selectName
     */
    private HotWord matchingSelectedName(String selectName) {
        // A linear search for the first entry whose keyword equals selectName exactly; it returns
        // null when none matches, including when mList is empty.
        for (int i = 0; i < mList.size(); i++)
            if (mList.get(i).getKeywords().equals(selectName))
                return mList.get(i);
        return null;
    }
}
