package com.bravaza.music.atls.fragment.mine;

import android.view.View;

import butterknife.ButterKnife;

import com.touch.player2.R;

/**
 * Binds listview to R.id.lv_list; findRequiredView fails if that view is absent.
 */
public class DownloadHisFragment$$ViewBinder<T extends com.bravaza.music.atls.fragment.mine.DownloadHisFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_list, "field 'listview'");
    target.listview = finder.castView(view, R.id.lv_list, "field 'listview'");
  }

  @Override
  public void unbind(T target) {
    // Clears the reference so the fragment holds no view after unbind.
    target.listview = null;
  }
}
