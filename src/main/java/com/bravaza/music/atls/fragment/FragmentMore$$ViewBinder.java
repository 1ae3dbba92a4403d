/*
 * Wires the views of a FragmentMore layout to the fragment's fields and click handler. bind looks
 * up each view by id in source and requires it to exist. It casts each one into the matching field
 * and, for clickable rows, routes clicks through a debouncing listener into the single
 * target.onClick, which then dispatches on the view id. unbind clears the same fields, so bind
 * must run before the fields are read and unbind runs once the view is discarded.
 */
package com.bravaza.music.atls.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.touch.player2.R;

// Generated code from Butter Knife. Do not modify!
public class FragmentMore$$ViewBinder<T extends com.bravaza.music.atls.fragment.FragmentMore> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call throws, using the given description, if the id is missing from
   * source, so every id listed here must exist in the inflated layout. Each listener captures
   * target, so clicks always reach the fragment instance that was bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_suggest, "field 'llSuggest' and method 'onClick'");
    target.llSuggest = finder.castView(view, R.id.ll_suggest, "field 'llSuggest'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_setting_guide, "field 'llSettingGuide' and method 'onClick'");
    target.llSettingGuide = finder.castView(view, R.id.ll_setting_guide, "field 'llSettingGuide'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_about_us, "field 'llAboutUs' and method 'onClick'");
    target.llAboutUs = finder.castView(view, R.id.ll_about_us, "field 'llAboutUs'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    // The toggle is bound as a field only, with no click listener; its changes reach the fragment
    // through the toggle callback that FragmentMore sets itself.
    view = finder.findRequiredView(source, R.id.btn_setting_continue_playing, "field 'btnSettingContinuePlaying'");
    target.btnSettingContinuePlaying = finder.castView(view, R.id.btn_setting_continue_playing, "field 'btnSettingContinuePlaying'");
    view = finder.findRequiredView(source, R.id.ll_cache_clear, "field 'llCacheClear' and method 'onClick'");
    target.llCacheClear = finder.castView(view, R.id.ll_cache_clear, "field 'llCacheClear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_setting_operator, "field 'llSettingOperator' and method 'onClick'");
    target.llSettingOperator = finder.castView(view, R.id.ll_setting_operator, "field 'llSettingOperator'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_setting_cacelRingbackMonth, "field 'llSettingCacelRingbackMonth' and method 'onClick'");
    target.llSettingCacelRingbackMonth = finder.castView(view, R.id.ll_setting_cacelRingbackMonth, "field 'llSettingCacelRingbackMonth'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_cache_size, "field 'tv_cache_size'");
    target.tv_cache_size = finder.castView(view, R.id.tv_cache_size, "field 'tv_cache_size'");
    // This row gets a listener but no field, so unbind has nothing to clear for it; its clicks go
    // to the same onClick as the other rows.
    view = finder.findRequiredView(source, R.id.ll_zuanshubaoyue, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls every field that bind assigned, so the fragment stops holding views after its view is
   * gone; the click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.llSuggest = null;
    target.llSettingGuide = null;
    target.llAboutUs = null;
    target.btnSettingContinuePlaying = null;
    target.llCacheClear = null;
    target.llSettingOperator = null;
    target.llSettingCacelRingbackMonth = null;
    target.tv_cache_size = null;
  }
}
