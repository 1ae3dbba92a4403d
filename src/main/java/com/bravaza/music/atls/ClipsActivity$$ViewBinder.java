/*
 * Copies the activity's twelve views from a layout into its fields by resource id, and forwards
 * clicks on the header back button, the save button and the play button to the activity's single
 * onClick. bind must run after the activity's content view is set. unbind clears every field that
 * bind filled, so the activity stops holding views after teardown.
 */
package com.bravaza.music.atls;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.touch.player2.R;

public class ClipsActivity$$ViewBinder<T extends ClipsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView uses the description text in the error it raises when the id is absent
        // from the layout, so a missing view fails at bind time and not later on first use.
        view = finder.findRequiredView(source, R.id.ll_header_left, "field 'llHeaderLeft' and method 'onClick'");
        target.llHeaderLeft = finder.castView(view, R.id.ll_header_left, "field 'llHeaderLeft'");
        // DebouncingOnClickListener drops repeated taps that arrive before the earlier one is
        // handled, so onClick runs once per burst for back, save and play.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_header_title, "field 'tvHeaderTitle'");
        target.tvHeaderTitle = finder.castView(view, R.id.tv_header_title, "field 'tvHeaderTitle'");
        view = finder.findRequiredView(source, R.id.tv_save, "field 'tvSave'");
        target.tvSave = finder.castView(view, R.id.tv_save, "field 'tvSave'");
        view = finder.findRequiredView(source, R.id.ll_save, "field 'llSave' and method 'onClick'");
        target.llSave = finder.castView(view, R.id.ll_save, "field 'llSave'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_header_bar, "field 'rlHeaderBar'");
        target.rlHeaderBar = finder.castView(view, R.id.rl_header_bar, "field 'rlHeaderBar'");
        view = finder.findRequiredView(source, R.id.cmtv_start, "field 'cmtvStart'");
        target.cmtvStart = finder.castView(view, R.id.cmtv_start, "field 'cmtvStart'");
        view = finder.findRequiredView(source, R.id.cmtv_end, "field 'cmtvEnd'");
        target.cmtvEnd = finder.castView(view, R.id.cmtv_end, "field 'cmtvEnd'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.tv_duration, "field 'tvDuration'");
        target.tvDuration = finder.castView(view, R.id.tv_duration, "field 'tvDuration'");
        view = finder.findRequiredView(source, R.id.clipsFrameLayout, "field 'clipsFrameLayout'");
        target.clipsFrameLayout = finder.castView(view, R.id.clipsFrameLayout, "field 'clipsFrameLayout'");
        view = finder.findRequiredView(source, R.id.ivSong, "field 'ivSong'");
        target.ivSong = finder.castView(view, R.id.ivSong, "field 'ivSong'");
        view = finder.findRequiredView(source, R.id.ivPlay, "field 'ivPlay' and method 'onClick'");
        target.ivPlay = finder.castView(view, R.id.ivPlay, "field 'ivPlay'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Nulls the same twelve fields that bind assigned, leaving click listeners on the views
     * themselves.
     */
    @Override
    public void unbind(T target) {
        target.llHeaderLeft = null;
        target.tvHeaderTitle = null;
        target.tvSave = null;
        target.llSave = null;
        target.rlHeaderBar = null;
        target.cmtvStart = null;
        target.cmtvEnd = null;
        target.tvName = null;
        target.tvDuration = null;
        target.clipsFrameLayout = null;
        target.ivSong = null;
        target.ivPlay = null;
    }
}
