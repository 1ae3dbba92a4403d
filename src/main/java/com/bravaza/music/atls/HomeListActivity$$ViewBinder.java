/*
 * Binds HomeListActivity's six view fields from the given layout source and sends clicks on the
 * left header area to onClick; unbind later clears the fields. Every lookup uses findRequiredView,
 * so a layout missing any of these ids stops binding with an error naming the field. Binding can
 * therefore only run after the layout has been set.
 */
package com.bravaza.music.atls;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.touch.player2.R;

public class HomeListActivity$$ViewBinder<T extends HomeListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_header_left, "field 'llHeaderLeft' and method 'onClick'");
    // castView casts to the field's declared type, so each view under these ids must match the
    // type declared in HomeListActivity.
    target.llHeaderLeft = finder.castView(view, R.id.ll_header_left, "field 'llHeaderLeft'");
    // The debouncing listener drops rapid repeat clicks, so a burst of taps calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(); 
      }
    });
    view = finder.findRequiredView(source, R.id.tv_header_title, "field 'tvHeaderTitle'");
    target.tvHeaderTitle = finder.castView(view, R.id.tv_header_title, "field 'tvHeaderTitle'");
    view = finder.findRequiredView(source, R.id.tv_save, "field 'tvSave'");
    target.tvSave = finder.castView(view, R.id.tv_save, "field 'tvSave'");
    view = finder.findRequiredView(source, R.id.ll_save, "field 'llSave'");
    target.llSave = finder.castView(view, R.id.ll_save, "field 'llSave'");
    view = finder.findRequiredView(source, R.id.rl_header_bar, "field 'rlHeaderBar'");
    target.rlHeaderBar = finder.castView(view, R.id.rl_header_bar, "field 'rlHeaderBar'");
    view = finder.findRequiredView(source, R.id.fl_fragment, "field 'flFragment'");
    target.flFragment = finder.castView(view, R.id.fl_fragment, "field 'flFragment'");
  }

  /**
   * Only the fields are cleared; the click listener stays on the header view.
   */
  @Override public void unbind(T target) {
    target.llHeaderLeft = null;
    target.tvHeaderTitle = null;
    target.tvSave = null;
    target.llSave = null;
    target.rlHeaderBar = null;
    target.flFragment = null;
  }
}
