/*
 * Tests the ring-back box screen MyCrbtActivity and the ordering flows around it, against the
 * carrier answers of RingbackManagerInterface. Each test logs in a number and then builds
 * MainActivity on a chosen tab, or the box screen itself; the controllers are kept in fields so
 * the @After method can close them. Box tests wait for the rows, tap a row open and press one of
 * its actions, then check the list, the default mark and what the carrier reports. Ordering tests
 * go from a collected song through the 彩铃 and 订购 dialogs to the carrier's toast, and two tests
 * parse a ring-back policy directly.
 */
package com.bravaza.music.atls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravaza.music.atls.manger.SetCrbt;
import com.bravaza.music.atls.model.RingItem;
import com.bravaza.music.atls.model.xml.PullRingBackParser;
import com.bravaza.music.atls.model.xml.RingBackInfo;
import com.bravaza.music.atls.net.NetLogicInterfaceFactory;
import com.bravaza.music.atls.service.BizServiceRule;
import com.cmsc.cmmusic.common.RingbackManagerInterface;
import com.cmsc.cmmusic.common.StandIn;
import com.cmsc.cmmusic.common.data.BizInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.touch.player2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

/** The carrier ring-back box: opened from the 铃音 sub-tab, listed, default and delete. */
@RunWith(RobolectricTestRunner.class)
public class MyCrbtActivityTest {
    /**
     * Kept so closeScreens can pass them to UserTabs.close; either may still be null when a test
     * did not open that screen.
     */
    private ActivityController<MyCrbtActivity> controller;
    private ActivityController<MainActivity> mainController;
    private MyCrbtActivity box;
    @Rule
    public BizServiceRule bizService = new BizServiceRule();

    @Before
    public void loggedInChinaMobileUser() {
        // The same number is later passed to getDefaultCrbt to read the carrier's default.
        TestApp.login("13800138001");
    }

    @After
    public void closeScreens() {
        UserTabs.close(controller, mainController);
    }

    /** The start command's screen with one of its tabs chosen. */
    private MainActivity mainTab(int tab) {
        // Checking a radio button of the tab group shows that tab, the same as a user tap.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioGroup) mainController.get().findViewById(R.id.rg_main_tab)).check(tab);
        return mainController.get();
    }

    private void openBox(Intent intent) {
        controller = Robolectric.buildActivity(MyCrbtActivity.class, intent).setup();
        box = controller.get();
        // The adapter count includes footer views, so more than one item and more than one
        // laid-out child are awaited; tone counts below subtract getFooterViewsCount.
        Wait.until(() -> rows().getAdapter().getCount() > 1 && rows().getChildCount() > 1);
    }

    private ListView rows() {
        return ((PullToRefreshListView) box.findViewById(R.id.lv_list)).getRefreshableView();
    }

    private View row(int i) {
        return rows().getChildAt(i);
    }

    private boolean isDefault(int i) {
        // A row shows tv_audition_count only when it is the default tone.
        return row(i).findViewById(R.id.tv_audition_count).getVisibility() == View.VISIBLE;
    }

    /** Taps the row open, then one of its actions. */
    private void rowAction(int i, int action) {
        // The first tap expands the row; its action buttons can be clicked only once
        // ll_all_operation is shown.
        row(i).performClick();
        Wait.until(() -> row(i).findViewById(R.id.ll_all_operation).isShown());
        row(i).findViewById(action).performClick();
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.tv_music_name)).getText().toString();
    }

    @Test
    public void changeOnMyRingsOpensBoxWithItsTonesAndDefault() {
        MainActivity main = mainTab(R.id.rb_main_user);
        Wait.until(() -> main.findViewById(R.id.rl_change_button_ringtone).isShown());
        main.findViewById(R.id.rl_change_button_ringtone).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MyCrbtActivity.class.getName(), started.getComponent().getClassName());

        openBox(started);
        // The box holds two tones once the footer is left out.
        assertEquals(2, rows().getAdapter().getCount() - rows().getFooterViewsCount());
        assertEquals("晨光", name(row(0)));
        assertEquals("远方的海", name(row(1)));
        // The default mark comes later than the rows, so it is waited for.
        Wait.until(() -> isDefault(0));
        assertEquals(false, isDefault(1));
    }

    @Test
    public void setDefaultMovesTheDefaultMark() {
        openBox(new Intent());
        // Making row 1 the default must also clear the mark on row 0.
        rowAction(1, R.id.tv_setting_defalut);
        Wait.until(() -> isDefault(1) && !isDefault(0));
        // The carrier now reports tone SN00003 as the default for this number.
        assertEquals("SN00003", RingbackManagerInterface.getDefaultCrbt(box, "13800138001").getToneInfos().get(0).getToneID());
        Wait.idle(1000); // the default is asked for again: the mark stays
        assertEquals(true, isDefault(1));
    }

    @Test
    public void openRowStaysOpenWhenTheListRedrawsAndOneTapClosesIt() {
        openBox(new Intent());
        rowAction(1, R.id.tv_setting_defalut); // the new default redraws the list
        Wait.until(() -> isDefault(1));
        // The expanded row stays open after the list redraws for the new default; one more tap on
        // it then closes it.
        assertTrue(row(1).findViewById(R.id.ll_all_operation).isShown());
        row(1).performClick();
        Wait.until(() -> !row(1).findViewById(R.id.ll_all_operation).isShown());
    }

    @Test
    public void deleteTakesToneOutOfBox() {
        openBox(new Intent());
        // Deleting row 1 leaves only the first tone, both on screen and in the carrier's box.
        rowAction(1, R.id.tv_set_remove);
        Wait.until(() -> rows().getAdapter().getCount() - rows().getFooterViewsCount() == 1);
        assertEquals("晨光", name(row(0)));
        assertEquals(1, RingbackManagerInterface.getCrbtBox(box).getToneInfos().size());

        rowAction(0, R.id.tv_set_remove); // the last one: the empty page says so
        Wait.until(() -> box.findViewById(R.id.tv_error_hint) != null
                && "用户无铃声".equals(((TextView) box.findViewById(R.id.tv_error_hint)).getText().toString()));
        assertEquals(0, RingbackManagerInterface.getCrbtBox(box).getToneInfos().size());
    }

    @Test
    public void deletingEveryToneEmptiesTheList() {
        // Same deletions as above, but this checks that the list itself ends with no tone rows,
        // not just that the hint shows.
        openBox(new Intent());
        rowAction(1, R.id.tv_set_remove);
        Wait.until(() -> rows().getAdapter().getCount() - rows().getFooterViewsCount() == 1);
        rowAction(0, R.id.tv_set_remove);
        Wait.until(() -> box.findViewById(R.id.tv_error_hint) != null);
        Wait.until(() -> rows().getAdapter().getCount() - rows().getFooterViewsCount() == 0);
    }

    /** The dialog on top once it shows the view with this id. */
    private static Dialog dialogWith(int id) {
        // Dialogs open one after another; this waits until the latest one is showing and holds the
        // wanted view.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** A collected song's row on the user tab: 彩铃, 订购 (per tone), then the carrier's answer. */
    private Dialog orderFromCollectedRow() {
        // Collecting a song first, so the collected page of the user tab has a row to order from.
        NetLogicInterfaceFactory.getNetLogicInterface(RuntimeEnvironment.getApplication()).collection(1, 2, "夏日微风");
        ViewPager pager = (ViewPager) mainTab(R.id.rb_main_user).findViewById(R.id.vp_myring_pager);
        Fragment collected = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1);
        // The 彩铃 action is offered only once the tab has found a ring-back user.
        Wait.until(() -> collected.getView() != null && GlobalApp.isCrbt); // the 铃音 tab found a ring-back user
        ListView songs = ((PullToRefreshListView) collected.getView().findViewById(R.id.lv_list)).getRefreshableView();
        Wait.until(() -> songs.getChildCount() > 1);
        assertEquals(View.VISIBLE, songs.getChildAt(0).findViewById(R.id.tv_set_polyphonic).getVisibility());
        songs.getChildAt(0).findViewById(R.id.tv_set_polyphonic).performClick();
        // The first dialog offers ordering; its order row opens the price dialog.
        dialogWith(R.id.ll_order_crbt).findViewById(R.id.ll_order_crbt).performClick();
        Dialog buy = dialogWith(R.id.tv_price);
        // The price dialog shows the tone's price before the order is confirmed.
        assertEquals("2.00 元", ((TextView) buy.findViewById(R.id.tv_price)).getText().toString());
        buy.findViewById(R.id.btn_sure).performClick();
        return dialogWith(R.id.btn_cancel); // first the monthly plan is offered
    }

    @Test
    public void orderPerToneShowsCarriersUnpaidAnswer() {
        // Declining the monthly offer orders the single tone; the carrier answers unpaid, the
        // loading dialog closes and the box still has its two tones.
        orderFromCollectedRow().findViewById(R.id.btn_cancel).performClick();
        Wait.until(() -> "未完成支付，订购未成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog
        assertEquals(2, RingbackManagerInterface.getCrbtBox(RuntimeEnvironment.getApplication()).getToneInfos().size());
    }

    @Test
    public void monthlyPlanOrderShowsCarriersUnpaidAnswer() {
        // Accepting the monthly offer gets the same unpaid answer, so the user stays unsubscribed.
        orderFromCollectedRow().findViewById(R.id.btn_sure).performClick();
        Wait.until(() -> "未完成支付，订购未成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog
        assertFalse(GlobalApp.isCancelMonth); // not subscribed: offered again next time
    }

    @Test
    public void monthlyPlanCancelFromMoreTabSaysResult() {
        StandIn.setPaid(true); // a subscribed user
        MainActivity main = mainTab(R.id.rb_main_more);
        // A subscribed user sees the cancel row, and tapping it asks the carrier to end the plan.
        Wait.until(() -> main.findViewById(R.id.ll_setting_cacelRingbackMonth).isShown());
        main.findViewById(R.id.ll_setting_cacelRingbackMonth).performClick();
        Wait.until(() -> "彩铃包月退订成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void policyKeepsBizTypeApartFromOriginalPrice() throws Exception {
        // The policy XML for SN00002 is parsed on its own: the first BizInfo must keep bizType
        // "00" and salePrice "200" in their own fields, with the music validity read as well.
        String xml = RingbackManagerInterface.getRingbackPolicy(RuntimeEnvironment.getApplication(), "SN00002");
        RingBackInfo info = PullRingBackParser.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        assertEquals("000000", info.getResCode());
        assertEquals("00", info.getBizInfo().get(0).getBizType());
        assertEquals("200", info.getBizInfo().get(0).getSalePrice());
        assertEquals("2026-12-31", info.getMusicInfo().getCrbtValidity());
    }

    @Test
    public void policyWithoutGiftOrPerToneEntrySaysSoInsteadOfItsDialog() throws Exception {
        MainActivity main = mainTab(R.id.rb_main_home);
        String xml = RingbackManagerInterface.getRingbackPolicy(main, "SN00002");
        RingItem item = new RingItem();
        item.setInfo(PullRingBackParser.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))));
        // The policy lists two BizInfo entries, 按次 first and 赠送 second; removing the second leaves
        // no gift entry, so sendCrbt only shows a toast and opens no dialog.
        BizInfo gift = item.getInfo().getBizInfo().remove(1); // only 按次 is left
        new SetCrbt(main, item).sendCrbt(item);
        assertEquals("该彩铃暂不支持赠送", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Swapping the gift entry into the only slot leaves no per-tone entry, so buyCrbt likewise
        // refuses with a toast.
        item.getInfo().getBizInfo().set(0, gift); // only 赠送 is left
        new SetCrbt(main, item).buyCrbt(item);
        assertEquals("该彩铃暂不支持订购", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
