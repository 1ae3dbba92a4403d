package com.bravaza.music.atls;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bravaza.music.atls.service.BizServiceRule;
import com.cmsc.cmmusic.common.StandIn;
import com.touch.player2.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen: four tabs, each showing its own fragment. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public BizServiceRule bizService = new BizServiceRule();

    @Test
    public void tabsShowTheirFragmentsAndMoreTabRefreshes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // R.id.tabs belongs to the home tab; it must be hidden once another tab is chosen.
        assertTrue(shown(main, R.id.tabs));
        // The ring-back flows read this flag; the carrier check sets it at start.
        assertTrue(GlobalApp.isYiDongUser);

        main.findViewById(R.id.rb_main_channel).performClick();
        assertTrue(shown(main, R.id.gv_category));
        assertFalse(shown(main, R.id.tabs));
        main.findViewById(R.id.rb_main_user).performClick();
        assertTrue(shown(main, R.id.vp_myring_pager));

        // Showing the More tab refreshes it: a monthly ring-back subscriber gets the cancel row.
        StandIn.setPaid(true);
        main.findViewById(R.id.rb_main_more).performClick();
        assertTrue(shown(main, R.id.ll_about_us));
        View cancelRow = main.findViewById(R.id.ll_setting_cacelRingbackMonth);
        // The subscription answer comes back asynchronously.
        Wait.until(() -> cancelRow.getVisibility() == View.VISIBLE);
        assertTrue(GlobalApp.isCancelMonth);
    }

    /** Whether the tab's own view (by id) is on screen. */
    private static boolean shown(MainActivity main, int viewId) {
        View view = main.findViewById(viewId);
        // isShown is false if any ancestor is hidden. null means the view is not in the tree.
        return view != null && view.isShown();
    }
}
