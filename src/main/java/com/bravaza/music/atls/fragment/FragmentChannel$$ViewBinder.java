/*
 * Wires FragmentChannel's annotated view fields to the views in its layout and clears them again.
 * bind looks up each id in source, casts the view to the field's type and assigns it, adding a
 * click listener on rl_psw; unbind nulls the same five fields so the fragment holds no views after
 * its view is destroyed.
 */
package com.bravaza.music.atls.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.touch.player2.R;

public class FragmentChannel$$ViewBinder<T extends FragmentChannel> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        // view is reused for every lookup, so a listener must be attached before the next lookup
        // reassigns it.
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
        view = finder.findRequiredView(source, R.id.rl_psw, "field 'rlPsw' and method 'onClick'");
        // cast view
        target.rlPsw = finder.castView(view, R.id.rl_psw, "field 'rlPsw'");
        // findListener
        DebouncingOnClickListener listener = new DebouncingOnClickListener() {
            // doClick forwards to the fragment's onClick; the debouncing base ignores further
            // clicks until it re-enables itself on the main thread.
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        };
        // setListener
        view.setOnClickListener(listener);
        // findView
        view = finder.findRequiredView(source, R.id.topbar, "field 'topbar'");
        // cast view
        target.topbar = finder.castView(view, R.id.topbar, "field 'topbar'");
        // findView
        view = finder.findRequiredView(source, R.id.gv_category, "field 'gvCategory'");
        // cast view
        target.gvCategory = finder.castView(view, R.id.gv_category, "field 'gvCategory'");

    }

    @Override
    public void unbind(T target) {
        target.ivUpdateIcon = null;
        target.etSeekHint = null;
        target.rlPsw = null;
        target.topbar = null;
        target.gvCategory = null;
    }

}
