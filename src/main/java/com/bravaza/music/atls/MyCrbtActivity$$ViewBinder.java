/*
 * Binds MyCrbtActivity's empty-page stub, pull-to-refresh list, title and save area, and sends
 * clicks on the left header area to onClick. Unbind clears the four fields. The header view has no
 * field, so the click listener is the only thing bound to it.
 */
package com.bravaza.music.atls;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.touch.player2.R;

public class MyCrbtActivity$$ViewBinder<T extends MyCrbtActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vs_empty, "field 'vs_empty'");
    target.vs_empty = finder.castView(view, R.id.vs_empty, "field 'vs_empty'");
    view = finder.findRequiredView(source, R.id.lv_list, "field 'listview'");
    target.listview = finder.castView(view, R.id.lv_list, "field 'listview'");
    view = finder.findRequiredView(source, R.id.tv_header_title, "field 'tvHeaderTitle'");
    target.tvHeaderTitle = finder.castView(view, R.id.tv_header_title, "field 'tvHeaderTitle'");
    view = finder.findRequiredView(source, R.id.ll_save, "field 'll_save'");
    // ll_save is a plain View field, so the found view is stored without a cast.
    target.ll_save = view;
    view = finder.findRequiredView(source, R.id.ll_header_left, "method 'onClick'");
    // Clicks are debounced, so rapid repeats call onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(); 
      }
    });
  }

  @Override public void unbind(T target) {
    target.vs_empty = null;
    target.listview = null;
    target.tvHeaderTitle = null;
    target.ll_save = null;
  }
}
