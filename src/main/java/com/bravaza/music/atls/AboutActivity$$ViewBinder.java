/*
 * Binds the About screen's header, save and info views onto an AboutActivity's fields, and routes
 * taps on the header's left area to the activity's onClick. bind looks up each id in the source,
 * casts it to the field's type and assigns it in order, so all fields are set only when every id
 * is found. unbind clears the same fields afterwards.
 */
package com.bravaza.music.atls;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.touch.player2.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_header_left, "field 'llHeaderLeft' and method 'onClick'");
    target.llHeaderLeft = finder.castView(view, R.id.ll_header_left, "field 'llHeaderLeft'");
    // The listener goes on the same view stored in llHeaderLeft, and its debouncing wrapper lets
    // only one of several quick repeated taps reach onClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClick(view);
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
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'ivIcon'");
    target.ivIcon = finder.castView(view, R.id.iv_icon, "field 'ivIcon'");
    view = finder.findRequiredView(source, R.id.tv_app_version, "field 'tvAppVersion'");
    target.tvAppVersion = finder.castView(view, R.id.tv_app_version, "field 'tvAppVersion'");
    view = finder.findRequiredView(source, R.id.tv_app_des, "field 'tvAppDes'");
    target.tvAppDes = finder.castView(view, R.id.tv_app_des, "field 'tvAppDes'");
  }

  /**
   * Nulls every field that bind assigned, so the activity stops holding its views; the click
   * listener stays attached to the view itself.
   */
  @Override public void unbind(T target) {
    target.llHeaderLeft = null;
    target.tvHeaderTitle = null;
    target.tvSave = null;
    target.llSave = null;
    target.rlHeaderBar = null;
    target.ivIcon = null;
    target.tvAppVersion = null;
    target.tvAppDes = null;
  }
}
