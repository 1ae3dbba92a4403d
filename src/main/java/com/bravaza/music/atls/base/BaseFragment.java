package com.bravaza.music.atls.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.bravaza.music.atls.event.EventObject;
import com.bravaza.music.atls.event.PlayerEventData;

import de.greenrobot.event.EventBus;

/**
 * @描述 Fragment基类
 */
public class BaseFragment extends Fragment {
    /**
     * Set in onAttach and not cleared on detach.
     */
    protected FragmentActivity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not a FragmentActivity.
        this.activity = (FragmentActivity) activity;
    }

    /**
     * Called by the host when the fragment's data or the user changed; subclasses that show such
     * data override it.
     */
    public void reflashUI() {
    }

    /**
     * support-v4 r7 has no nested fragments: this hands on the host activity's support
     * FragmentManager.
     */
    public FragmentManager getChildFragmentManager() {
        // Fragments added through it belong to the activity, not to this fragment. getActivity()
        // is null while the fragment is detached.
        return getActivity().getSupportFragmentManager();
    }

    public void showLoading() {
        // A host that is not a BaseActivity shows no loading indicator.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading();
        }
    }

    public void showLoading(String msg) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading(msg);
        }
    }

    public void dismissLoading() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissLoading();
        }
    }

    protected void stopPlayer() {
        // Asks the player to stop over the default EventBus with the "player_stop" key, not by a
        // direct call.
        EventBus.getDefault().post(new EventObject<>("player_stop", new PlayerEventData()));
    }
}
