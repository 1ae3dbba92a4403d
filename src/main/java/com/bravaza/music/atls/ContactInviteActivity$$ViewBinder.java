/*
 * Finds each view ContactInviteActivity needs in the inflated layout, casts it into the matching
 * field of the activity, and puts a debounced click listener on the back and save rows that
 * forwards to the activity's onClick. bind must run before any of these seven fields is read, and
 * the activity calls it right after setContentView. unbind sets the same seven fields back to
 * null, so the activity no longer holds its views.
 */
package com.bravaza.music.atls;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bravaza.music.atls.view.SideBar;
import com.touch.player2.R;

public class ContactInviteActivity$$ViewBinder<T extends ContactInviteActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout. The description string is used
    // only in that error message.
    view = finder.findRequiredView(source, R.id.ll_header_left, "field 'llHeaderLeft' and method 'onClick'");
    target.llHeaderLeft = finder.castView(view, R.id.ll_header_left, "field 'llHeaderLeft'");
    // ButterKnife's DebouncingOnClickListener drops extra clicks that come in a quick burst, so a
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_header_title, "field 'tvHeaderTitle'");
    target.tvHeaderTitle = finder.castView(view, R.id.tv_header_title, "field 'tvHeaderTitle'");
    view = finder.findRequiredView(source, R.id.tv_save, "field 'tvSave'");
    target.tvSave = finder.castView(view, R.id.tv_save, "field 'tvSave'");
    view = finder.findRequiredView(source, R.id.ll_save, "field 'llSave' and method 'onClick'");
    target.llSave = finder.castView(view, R.id.ll_save, "field 'llSave'");
    // Save shares the activity's single onClick with the back row. onClick tells the two apart by
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.sb_index, "field 'indexBar'");
    target.indexBar = finder.castView(view, R.id.sb_index, "field 'indexBar'");
    view = finder.findRequiredView(source, R.id.list_contact, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_contact, "field 'mListView'");
    // The view with id dialog becomes indexDialogTv, which the side bar is later given as its
    // letter display.
    view = finder.findRequiredView(source, R.id.dialog, "field 'indexDialogTv'");
    target.indexDialogTv = finder.castView(view, R.id.dialog, "field 'indexDialogTv'");
  }

  @Override public void unbind(T target) {
    target.llHeaderLeft = null;
    target.tvHeaderTitle = null;
    target.tvSave = null;
    target.llSave = null;
    target.indexBar = null;
    target.mListView = null;
    target.indexDialogTv = null;
  }
}
