/*
 * Fills LaunchActivity's two image views, the ad container and the skip text from the given layout
 * source, and nulls the same four fields on unbind. No listeners are attached.
 */
package com.bravaza.music.atls;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.touch.player2.R;

public class LaunchActivity$$ViewBinder<T extends LaunchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required: a missing id ends binding with an error naming the field, and
    // castView enforces each field's declared type.
    view = finder.findRequiredView(source, R.id.empty_bottom, "field 'emptyBottom'");
    target.emptyBottom = finder.castView(view, R.id.empty_bottom, "field 'emptyBottom'");
    view = finder.findRequiredView(source, R.id.empty_center, "field 'emptyCenter'");
    target.emptyCenter = finder.castView(view, R.id.empty_center, "field 'emptyCenter'");
    view = finder.findRequiredView(source, R.id.baidu_ad_rlayout, "field 'baiduAdRlayout'");
    target.baiduAdRlayout = finder.castView(view, R.id.baidu_ad_rlayout, "field 'baiduAdRlayout'");
    view = finder.findRequiredView(source, R.id.tv_jump_ad, "field 'tvJumpAd'");
    target.tvJumpAd = finder.castView(view, R.id.tv_jump_ad, "field 'tvJumpAd'");
  }

  /**
   * Clearing the fields drops the activity's references to the bound views.
   */
  @Override public void unbind(T target) {
    target.emptyBottom = null;
    target.emptyCenter = null;
    target.baiduAdRlayout = null;
    target.tvJumpAd = null;
  }
}
