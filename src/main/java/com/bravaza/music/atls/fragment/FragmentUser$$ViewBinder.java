/*
 * Connects FragmentUser's annotated fields and click handler to views found in the inflated
 * layout, through ButterKnife's Finder. bind looks up each required view by id, casts it to the
 * field's type and stores it on the target. For the header container and the two title icons it
 * also sets a debouncing click listener that forwards to target.onClick. unbind sets the same
 * eight fields back to null, so the fragment holds no references to the old layout.
 */
package com.bravaza.music.atls.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bravaza.music.atls.view.SimpleViewPagerIndicator;
import com.touch.player2.R;

public class FragmentUser$$ViewBinder<T extends FragmentUser> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the layout, and the text names the field and
    // method for that error. castView then assigns the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.ll_user, "field 'llUser' and method 'onClick'");
    target.llUser = finder.castView(view, R.id.ll_user, "field 'llUser'");
    // DebouncingOnClickListener passes only the first of a burst of rapid taps to doClick, so
    // FragmentUser.onClick receives one call per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_left, "field 'ivLeft' and method 'onClick'");
    target.ivLeft = finder.castView(view, R.id.iv_left, "field 'ivLeft'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_right, "field 'ivRight' and method 'onClick'");
    target.ivRight = finder.castView(view, R.id.iv_right, "field 'ivRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.my_ring_indicator, "field 'myRingIndicator'");
    target.myRingIndicator = finder.castView(view, R.id.my_ring_indicator, "field 'myRingIndicator'");
    view = finder.findRequiredView(source, R.id.indicator_layout, "field 'indicatorLayout'");
    target.indicatorLayout = finder.castView(view, R.id.indicator_layout, "field 'indicatorLayout'");
    view = finder.findRequiredView(source, R.id.vp_myring_pager, "field 'vpMyringPager'");
    target.vpMyringPager = finder.castView(view, R.id.vp_myring_pager, "field 'vpMyringPager'");
    view = finder.findRequiredView(source, R.id.rl_root, "field 'rlRoot'");
    target.rlRoot = finder.castView(view, R.id.rl_root, "field 'rlRoot'");
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listeners stay set on the views themselves.
    target.llUser = null;
    target.ivLeft = null;
    target.ivRight = null;
    target.tvTitle = null;
    target.myRingIndicator = null;
    target.indicatorLayout = null;
    target.vpMyringPager = null;
    target.rlRoot = null;
  }
}
