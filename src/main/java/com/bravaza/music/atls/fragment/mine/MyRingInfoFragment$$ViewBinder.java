/*
 * Connects MyRingInfoFragment's view fields and click handling to an inflated layout. bind finds
 * each view by resource id in source, casts it to the field's declared type and assigns it to the
 * target. For clickable ids it also installs a listener that forwards to target.onClick. unbind
 * clears every field that bind assigned, so the fragment holds no views once its view is gone.
 * bind must run before the fragment reads any of these fields, and unbind after its last use of
 * them.
 */
package com.bravaza.music.atls.fragment.mine;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.touch.player2.R;

/**
 * Generic over T so a subclass of MyRingInfoFragment can use the same binding. It writes the
 * fields directly, so they must stay visible to this package.
 */
public class MyRingInfoFragment$$ViewBinder<T extends MyRingInfoFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup throws, with the description text in its message, if the id is missing
   * from source. A layout that drops any of these ids therefore fails the whole binding instead of
   * leaving one field null. The single view variable is reused for each id in turn, so every
   * setOnClickListener call must come straight after the lookup it belongs to.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView fails here, naming the same description, if the layout gives tv_polyphonic a type
    // other than the field's, rather than failing later in the fragment.
    view = finder.findRequiredView(source, R.id.tv_polyphonic, "field 'tvPolyphonic'");
    target.tvPolyphonic = finder.castView(view, R.id.tv_polyphonic, "field 'tvPolyphonic'");
    view = finder.findRequiredView(source, R.id.btn_polyphonic, "field 'btnPolyphonic' and method 'onClick'");
    target.btnPolyphonic = finder.castView(view, R.id.btn_polyphonic, "field 'btnPolyphonic'");
    // The debouncing listener suppresses rapid repeat clicks, so a double tap on a play button
    // gives one toggle in getRingtone rather than play followed by pause.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // rl_polyphonic only gets a field; no listener is attached.
    view = finder.findRequiredView(source, R.id.rl_polyphonic, "field 'rlPolyphonic'");
    target.rlPolyphonic = finder.castView(view, R.id.rl_polyphonic, "field 'rlPolyphonic'");
    view = finder.findRequiredView(source, R.id.rl_change_button_ringtone, "field 'rlChangeButtonRingtone' and method 'onClick'");
    target.rlChangeButtonRingtone = finder.castView(view, R.id.rl_change_button_ringtone, "field 'rlChangeButtonRingtone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The rl_ and ll_ change-button views of a row both go to the one onClick handler, which tells
    // them apart only by view id.
    view = finder.findRequiredView(source, R.id.ll_change_button_ringtone, "field 'llChangeButtonRingtone' and method 'onClick'");
    target.llChangeButtonRingtone = finder.castView(view, R.id.ll_change_button_ringtone, "field 'llChangeButtonRingtone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_phone_incoming, "field 'tvPhoneIncoming'");
    target.tvPhoneIncoming = finder.castView(view, R.id.tv_phone_incoming, "field 'tvPhoneIncoming'");
    view = finder.findRequiredView(source, R.id.btn_incoming, "field 'btnIncoming' and method 'onClick'");
    target.btnIncoming = finder.castView(view, R.id.btn_incoming, "field 'btnIncoming'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_incoming, "field 'rlIncoming'");
    target.rlIncoming = finder.castView(view, R.id.rl_incoming, "field 'rlIncoming'");
    view = finder.findRequiredView(source, R.id.rl_change_button_incoming, "field 'rlChangeButtonIncoming' and method 'onClick'");
    target.rlChangeButtonIncoming = finder.castView(view, R.id.rl_change_button_incoming, "field 'rlChangeButtonIncoming'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_change_button_incoming, "field 'llChangeButtonIncoming' and method 'onClick'");
    target.llChangeButtonIncoming = finder.castView(view, R.id.ll_change_button_incoming, "field 'llChangeButtonIncoming'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_phone_alarm, "field 'tvPhoneAlarm'");
    target.tvPhoneAlarm = finder.castView(view, R.id.tv_phone_alarm, "field 'tvPhoneAlarm'");
    view = finder.findRequiredView(source, R.id.btn_lock, "field 'btnLock' and method 'onClick'");
    target.btnLock = finder.castView(view, R.id.btn_lock, "field 'btnLock'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_clock, "field 'rlClock'");
    target.rlClock = finder.castView(view, R.id.rl_clock, "field 'rlClock'");
    view = finder.findRequiredView(source, R.id.rl_change_button_clock, "field 'rlChangeButtonClock' and method 'onClick'");
    target.rlChangeButtonClock = finder.castView(view, R.id.rl_change_button_clock, "field 'rlChangeButtonClock'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_change_button_clock, "field 'llChangeButtonClock' and method 'onClick'");
    target.llChangeButtonClock = finder.castView(view, R.id.ll_change_button_clock, "field 'llChangeButtonClock'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_phone_note, "field 'tvPhoneNote'");
    target.tvPhoneNote = finder.castView(view, R.id.tv_phone_note, "field 'tvPhoneNote'");
    view = finder.findRequiredView(source, R.id.btn_note, "field 'btnNote' and method 'onClick'");
    target.btnNote = finder.castView(view, R.id.btn_note, "field 'btnNote'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_note, "field 'rlNote'");
    target.rlNote = finder.castView(view, R.id.rl_note, "field 'rlNote'");
    view = finder.findRequiredView(source, R.id.rl_change_button_note, "field 'rlChangeButtonNote' and method 'onClick'");
    target.rlChangeButtonNote = finder.castView(view, R.id.rl_change_button_note, "field 'rlChangeButtonNote'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_change_button_note, "field 'llChangeButtonNote' and method 'onClick'");
    target.llChangeButtonNote = finder.castView(view, R.id.ll_change_button_note, "field 'llChangeButtonNote'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // rl_tuiding keeps its underscore name in both the field and the description. Its click
    // reaches the onClick case that calls cancelRingbackMonth when mSetCrbt exists.
    view = finder.findRequiredView(source, R.id.rl_tuiding, "field 'rl_tuiding' and method 'onClick'");
    target.rl_tuiding = finder.castView(view, R.id.rl_tuiding, "field 'rl_tuiding'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners stay on views that are discarded with the layout.
   * MyRingInfoFragment.onEvent tests tvPolyphonic for null to spot this unbound state, so that
   * field must stay in this list.
   */
  @Override public void unbind(T target) {
    target.tvPolyphonic = null;
    target.btnPolyphonic = null;
    target.rlPolyphonic = null;
    target.rlChangeButtonRingtone = null;
    target.llChangeButtonRingtone = null;
    target.tvPhoneIncoming = null;
    target.btnIncoming = null;
    target.rlIncoming = null;
    target.rlChangeButtonIncoming = null;
    target.llChangeButtonIncoming = null;
    target.tvPhoneAlarm = null;
    target.btnLock = null;
    target.rlClock = null;
    target.rlChangeButtonClock = null;
    target.llChangeButtonClock = null;
    target.tvPhoneNote = null;
    target.btnNote = null;
    target.rlNote = null;
    target.rlChangeButtonNote = null;
    target.llChangeButtonNote = null;
    target.rl_tuiding = null;
  }
}
