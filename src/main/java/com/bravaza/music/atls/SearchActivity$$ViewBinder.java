/*
 * Connects SearchActivity's view fields to views looked up by resource id and routes clicks on
 * three views to the activity's click handler. bind looks up each required view through the
 * finder, casts it to the field's type and stores it on the target. Click handlers are wrapped in
 * debouncing listeners so rapid repeat taps collapse into one call. unbind clears the same fields
 * afterwards. bind must run before the activity touches any of these fields, which SearchActivity
 * ensures by binding right after it sets its content view.
 */
package com.bravaza.music.atls;

import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.touch.player2.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the layout lacks this id, so a missing
    // view surfaces at bind time instead of later as a null field.
    view = finder.findRequiredView(source, R.id.et_seek_hint, "field 'et_seek_hint'");
    target.et_seek_hint = finder.castView(view, R.id.et_seek_hint, "field 'et_seek_hint'");
    view = finder.findRequiredView(source, R.id.iv_btn_cancel, "field 'iv_btn_cancel' and method 'onClick'");
    target.iv_btn_cancel = finder.castView(view, R.id.iv_btn_cancel, "field 'iv_btn_cancel'");
    // All three listeners forward to the same target.onClick, which tells the views apart by their
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_keywords_and_emptyicon, "field 'keywords_and_emptyicon_layout'");
    target.keywords_and_emptyicon_layout = finder.castView(view, R.id.rl_keywords_and_emptyicon, "field 'keywords_and_emptyicon_layout'");
    view = finder.findRequiredView(source, R.id.ll_history_keywords, "field 'mHistoryKeyWordsLayout'");
    target.mHistoryKeyWordsLayout = finder.castView(view, R.id.ll_history_keywords, "field 'mHistoryKeyWordsLayout'");
    view = finder.findRequiredView(source, R.id.ll_keywords, "field 'mKeyWordsLayout'");
    target.mKeyWordsLayout = finder.castView(view, R.id.ll_keywords, "field 'mKeyWordsLayout'");
    view = finder.findRequiredView(source, R.id.tx_select_music, "field 'tx_select_music' and method 'onClick'");
    target.tx_select_music = finder.castView(view, R.id.tx_select_music, "field 'tx_select_music'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_auto_list, "field 'mLinearLayout'");
    target.mLinearLayout = finder.castView(view, R.id.ll_auto_list, "field 'mLinearLayout'");
    view = finder.findRequiredView(source, R.id.lv_auto_list, "field 'lvAutoList'");
    target.lvAutoList = finder.castView(view, R.id.lv_auto_list, "field 'lvAutoList'");
    view = finder.findRequiredView(source, R.id.lv_history_text, "field 'lvHistoryText'");
    target.lvHistoryText = finder.castView(view, R.id.lv_history_text, "field 'lvHistoryText'");
    view = finder.findRequiredView(source, R.id.view_stub, "field 'mEmptyVS'");
    target.mEmptyVS = finder.castView(view, R.id.view_stub, "field 'mEmptyVS'");
    // This view only gets a click handler and no field holds it, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.iv_update_icon, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls exactly the ten fields set in bind so the target stops referencing the views; the click
   * listeners attached to the views are left as they are.
   */
  @Override public void unbind(T target) {
    target.et_seek_hint = null;
    target.iv_btn_cancel = null;
    target.keywords_and_emptyicon_layout = null;
    target.mHistoryKeyWordsLayout = null;
    target.mKeyWordsLayout = null;
    target.tx_select_music = null;
    target.mLinearLayout = null;
    target.lvAutoList = null;
    target.lvHistoryText = null;
    target.mEmptyVS = null;
  }
}
