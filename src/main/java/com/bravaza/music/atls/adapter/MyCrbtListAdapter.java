/*
 * Lists ToneInfo entries as numbered rows, marks the one whose ID equals defaultId and lets the
 * user expand one row at a time to show its operations. openId holds the ID of the expanded row
 * and mIsExpanded records whether its expand animation has already run, so rebinding while
 * scrolling does not replay it. The remove and set-default buttons pass their row's item to a new
 * SetCrbt built on the adapter's context, which must therefore be a BaseActivity.
 */
package com.bravaza.music.atls.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmsc.cmmusic.common.data.ToneInfo;
import com.bravaza.music.atls.base.BaseActivity;
import com.bravaza.music.atls.manger.SetCrbt;
import com.bravaza.music.atls.utils.StringUtil;
import com.bravaza.music.atls.utils.base.ViewUtil;
import com.touch.player2.R;

import java.util.List;

public class MyCrbtListAdapter extends MyBaseAdapter<ToneInfo> {

    /**
     * Tone ID treated as the default; null or empty marks no row.
     */
    private String defaultId;
    private boolean mIsExpanded = false;
    private String openId;
    private SetCrbt mSetCrbt;

    public MyCrbtListAdapter(Context mContext, List<ToneInfo> list, int itemLayoutId) {
        super(mContext, list, itemLayoutId);
    }

    public void setDefaultId(String defaultId) {
        this.defaultId = defaultId;
        this.notifyDataSetChanged();
    }

    @Override
    public void convert(final ViewHolder holder, final ToneInfo item, final int pos) {
        LinearLayout ll_music_list = (LinearLayout) holder.getView(R.id.ll_music_list);
        TextView tv_count = (TextView) holder.getView(R.id.tv_count);
        TextView tv_audition_count = (TextView) holder.getView(R.id.tv_audition_count);
        TextView tv_setting_defalut = (TextView) holder.getView(R.id.tv_setting_defalut);
        TextView tv_set_remove = (TextView) holder.getView(R.id.tv_set_remove);
        // Numbering is 1-based, so position 0 shows "1".
        holder.setText(R.id.tv_count, "" + (pos + 1));
        holder.setText(R.id.tv_music_name, item.getToneName());
        holder.setText(R.id.tv_singer_name, item.getSingerName());
        holder.setText(R.id.tv_time, item.getToneValidDay());
        // The default row shows tv_audition_count in place of the set-default button.
        if (StringUtil.isNotEmpty(defaultId) && item.getToneID().equals(defaultId)) {
            tv_audition_count.setVisibility(View.VISIBLE);
            tv_setting_defalut.setVisibility(View.GONE);
        } else {
            tv_audition_count.setVisibility(View.GONE);
            tv_setting_defalut.setVisibility(View.VISIBLE);
        }
        //操作保存 item
        tv_set_remove.setTag(item);
        tv_setting_defalut.setTag(item);
        ll_music_list.setTag(item);
        initView(holder, item); // 展开列表, 显示当前操作
        tv_set_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToneInfo toneInfo = (ToneInfo) view.getTag();
                mSetCrbt = new SetCrbt((BaseActivity) mContext);
                mSetCrbt.removeCrbt(toneInfo);
            }
        });
        tv_setting_defalut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToneInfo toneInfo = (ToneInfo) view.getTag();
                mSetCrbt = new SetCrbt((BaseActivity) mContext);
                mSetCrbt.setDefalut(toneInfo);
            }
        });

        // Example: tapping row X with nothing open sets openId to X and clears mIsExpanded, so the
        // rebind animates X open; tapping X again clears openId and hides it; tapping Y instead
        // moves openId to Y and animates Y.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is read from the tag rather than the captured parameter, because the
                // row may since have been rebound to another item.
                ToneInfo toneInfo = (ToneInfo) view.findViewById(R.id.ll_music_list).getTag();
                if (StringUtil.isNotEmpty(openId) && openId.equals(toneInfo.getToneID())) {
                    mIsExpanded = true;
                    openId = null;
                } else {
                    mIsExpanded = false;
                    openId = toneInfo.getToneID();
                }
                notifyDataSetChanged();
            }
        });
    }

    private void initView(ViewHolder holder, ToneInfo item) {
        LinearLayout ll_all_operation = (LinearLayout) holder.getView(R.id.ll_all_operation);
        RelativeLayout rl_more_operation = (RelativeLayout) holder.getView(R.id.rl_more_operation);
        if (item.getToneID().equals(openId)) {
            ll_all_operation.setVisibility(View.VISIBLE);
            // mIsExpanded is set after the first animation, so later binds of the open row show it
            // without animating.
            if (!mIsExpanded) {
                ViewUtil.expandLayoutWithAnimation(rl_more_operation); // 展开动画啊
            }
            mIsExpanded = true;
        } else {
            ll_all_operation.setVisibility(View.GONE);
        }
    }
}
