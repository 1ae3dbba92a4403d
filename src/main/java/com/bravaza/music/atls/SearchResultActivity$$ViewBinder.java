/*
 * Connects a SearchResultActivity to its inflated layout: bind looks up each required view by
 * resource id, casts it into the matching field of the activity, and on the clear icon and the
 * action text also sets a click listener that forwards to the activity's onClick. unbind sets the
 * same ten fields back to null. bind has to run after the activity's content view is set, because
 * findRequiredView fails on any id it cannot find. The quoted descriptions are used only in the
 * error message for a missing or wrongly typed view.
 */
package com.bravaza.music.atls;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.touch.player2.R;

public class SearchResultActivity$$ViewBinder<T extends com.bravaza.music.atls.SearchResultActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_seek_hint, "field 'et_seek_hint'");
    target.et_seek_hint = finder.castView(view, R.id.et_seek_hint, "field 'et_seek_hint'");
    // The description names both the field and the click method, so a missing view reports both
    // uses.
    view = finder.findRequiredView(source, R.id.iv_btn_cancel, "field 'iv_btn_cancel' and method 'onClick'");
    target.iv_btn_cancel = finder.castView(view, R.id.iv_btn_cancel, "field 'iv_btn_cancel'");
    // The listener goes on the same view that was just stored in the field, and the debouncing
    // wrapper filters clicks that arrive in quick succession before calling the activity's single
    // onClick, which then tells the two views apart by id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rl_psw, "field 'rlPsw'");
    target.rlPsw = finder.castView(view, R.id.rl_psw, "field 'rlPsw'");
    view = finder.findRequiredView(source, R.id.tx_select_music, "field 'tx_select_music' and method 'onClick'");
    target.tx_select_music = finder.castView(view, R.id.tx_select_music, "field 'tx_select_music'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.ll_btn_cancel, "field 'llBtnCancel'");
    target.llBtnCancel = finder.castView(view, R.id.ll_btn_cancel, "field 'llBtnCancel'");
    view = finder.findRequiredView(source, R.id.lv_auto_list, "field 'lvAutoList'");
    target.lvAutoList = finder.castView(view, R.id.lv_auto_list, "field 'lvAutoList'");
    view = finder.findRequiredView(source, R.id.ll_auto_list, "field 'mLinearLayout'");
    target.mLinearLayout = finder.castView(view, R.id.ll_auto_list, "field 'mLinearLayout'");
    view = finder.findRequiredView(source, R.id.ll_wire, "field 'llWire'");
    target.llWire = finder.castView(view, R.id.ll_wire, "field 'llWire'");
    view = finder.findRequiredView(source, R.id.lv_list, "field 'lv_list'");
    target.lv_list = finder.castView(view, R.id.lv_list, "field 'lv_list'");
    view = finder.findRequiredView(source, R.id.ll_main, "field 'llMain'");
    target.llMain = finder.castView(view, R.id.ll_main, "field 'llMain'");
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.et_seek_hint = null;
    target.iv_btn_cancel = null;
    target.rlPsw = null;
    target.tx_select_music = null;
    target.llBtnCancel = null;
    target.lvAutoList = null;
    target.mLinearLayout = null;
    target.llWire = null;
    target.lv_list = null;
    target.llMain = null;
  }
}
