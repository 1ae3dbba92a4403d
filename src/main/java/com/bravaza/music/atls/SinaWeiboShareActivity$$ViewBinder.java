/*
 * Connects a SinaWeiboShareActivity to its inflated layout: bind looks up each required view by
 * resource id and casts it into the matching field of the activity. On the header's back area and
 * the publish area it also sets a debouncing click listener that forwards to the activity's
 * onClick, which tells them apart by id. unbind sets the same seven fields back to null. bind has
 * to run after the content view is set, because findRequiredView fails on any id it cannot find.
 */
package com.bravaza.music.atls;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.touch.player2.R;

public class SinaWeiboShareActivity$$ViewBinder<T extends com.bravaza.music.atls.SinaWeiboShareActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the click method, so a missing view reports both
    // uses.
    view = finder.findRequiredView(source, R.id.ll_header_left, "field 'llHeaderLeft' and method 'onClick'");
    target.llHeaderLeft = finder.castView(view, R.id.ll_header_left, "field 'llHeaderLeft'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_header_title, "field 'tvHeaderTitle'");
    target.tvHeaderTitle = finder.castView(view, R.id.tv_header_title, "field 'tvHeaderTitle'");
    view = finder.findRequiredView(source, R.id.tv_save, "field 'tvSave'");
    target.tvSave = finder.castView(view, R.id.tv_save, "field 'tvSave'");
    // The publish area takes the click, while tvSave inside it is bound only so its label can be
    // set.
    view = finder.findRequiredView(source, R.id.ll_save, "field 'llSave' and method 'onClick'");
    target.llSave = finder.castView(view, R.id.ll_save, "field 'llSave'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ed_describe, "field 'edDescribe'");
    target.edDescribe = finder.castView(view, R.id.ed_describe, "field 'edDescribe'");
    view = finder.findRequiredView(source, R.id.tv_describe_count, "field 'tvDescribeCount'");
    target.tvDescribeCount = finder.castView(view, R.id.tv_describe_count, "field 'tvDescribeCount'");
    view = finder.findRequiredView(source, R.id.ll_main, "field 'llMain'");
    target.llMain = finder.castView(view, R.id.ll_main, "field 'llMain'");
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.llHeaderLeft = null;
    target.tvHeaderTitle = null;
    target.tvSave = null;
    target.llSave = null;
    target.edDescribe = null;
    target.tvDescribeCount = null;
    target.llMain = null;
  }
}
