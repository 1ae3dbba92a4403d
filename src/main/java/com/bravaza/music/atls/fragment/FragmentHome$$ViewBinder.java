/*
 * Connects FragmentHome's seven annotated view fields to views under source and releases them.
 * bind finds each required id, casts the view to the field's declared type, such as
 * PagerSlidingTabStrip or ViewPager, and assigns it; only rl_psw also gets a click listener.
 * unbind sets the same seven fields back to null.
 */
package com.bravaza.music.atls.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.astuetz.PagerSlidingTabStrip;
import com.touch.player2.R;

public class FragmentHome$$ViewBinder<T extends FragmentHome> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        // Each lookup overwrites view; the rl_psw lookup comes last, so the listener set at the
        // end lands on it.
        View view;
        // findView
        view = finder.findRequiredView(source, R.id.iv_update_icon, "field 'ivUpdateIcon'");
        // cast view
        target.ivUpdateIcon = finder.castView(view, R.id.iv_update_icon, "field 'ivUpdateIcon'");
        // findView
        view = finder.findRequiredView(source, R.id.et_seek_hint, "field 'etSeekHint'");
        // cast view
        target.etSeekHint = finder.castView(view, R.id.et_seek_hint, "field 'etSeekHint'");
        // findView
        view = finder.findRequiredView(source, R.id.topbar, "field 'topbar'");
        // cast view
        target.topbar = finder.castView(view, R.id.topbar, "field 'topbar'");
        // findView
        view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
        // cast view
        target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
        // findView
        view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
        // cast view
        target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
        // findView
        view = finder.findRequiredView(source, R.id.tv_error, "field 'tvError'");
        // cast view
        target.tvError = finder.castView(view, R.id.tv_error, "field 'tvError'");
        // findView
        view = finder.findRequiredView(source, R.id.rl_psw, "field 'rlPsw' and method 'onClick'");
        // cast view
        target.rlPsw = finder.castView(view, R.id.rl_psw, "field 'rlPsw'");
        // findListener
        DebouncingOnClickListener listener = new DebouncingOnClickListener() {
            // doClick forwards to the fragment's onClick; the debouncing base ignores repeat
            // clicks until it re-enables itself on the main thread.
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        };
        // setListener
        view.setOnClickListener(listener);

    }

    @Override
    public void unbind(T target) {
        // Must list every field that bind set, so the fragment keeps no view references after its
        // view is destroyed.
        target.ivUpdateIcon = null;
        target.etSeekHint = null;
        target.topbar = null;
        target.tabs = null;
        target.viewpager = null;
        target.tvError = null;
        target.rlPsw = null;
    }

}
