/*
 * Shows search hint strings as rows and reports a tapped row's text to the listener passed to the
 * constructor.
 */
package com.bravaza.music.atls.adapter;

import android.content.Context;
import android.view.View;

import com.touch.player2.R;

import java.util.List;

/**
 * 搜索提示列表的适配器
 */
public class SearchHintAdapter extends MyBaseAdapter<String> {

    private OnSerachHintItemClickListener mListener;

    public SearchHintAdapter(Context mContext, List<String> mList, int itemLayoutId, OnSerachHintItemClickListener onSerachHintItemClickListener) {
        super(mContext, mList, itemLayoutId);
        this.mListener = onSerachHintItemClickListener;
    }

    @Override
    public void convert(ViewHolder holder, final String item, int pos) {
        holder.setText(R.id.tv_search_hint_name, item);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, taps are ignored.
                if (mListener != null)
                    mListener.onItemClick(item);
            }
        });
    }

    public interface OnSerachHintItemClickListener {
        public void onItemClick(String content);
    }
}
