/*
 * Tests the More tab of MainActivity, the screens its rows open, the feedback screen and the
 * launch screen. Each row test builds MainActivity, switches to the More tab, clicks a row and
 * checks the started intent, a dialog, a toast, a saved preference or the cache size text. The
 * monthly cancel row and GlobalApp.isCancelMonth depend on the subscription answer, so those tests
 * set StandIn.setPaid(true) before the tab is shown again. Feedback tests log in first and read
 * what StubServer received.
 */
package com.bravaza.music.atls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravaza.music.atls.service.BizServiceRule;
import com.bravaza.music.atls.utils.SharePreferenceUtil;
import com.bravaza.music.atls.view.togglebutton.ToggleButton;
import com.cmsc.cmmusic.common.StandIn;
import com.norsavel.auctionlite.sing.RecommActivity;
import com.touch.player2.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The More tab (settings rows) and the screens it opens: about, feedback; and the launch screen. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    @Rule
    public BizServiceRule bizService = new BizServiceRule();

    /** A click, then the main looper idles: ButterKnife's click debounce is on again for the next click. */
    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity moreTab() {
        // The More tab is chosen after setup, so each test starts with its rows built.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_more).performClick();
        return main;
    }

    /**
     * Clicks the row, checks that the next started activity is the expected screen and returns its
     * intent so a test can build that screen.
     */
    private static Intent opened(MainActivity main, int rowId, Class<?> screen) {
        click(main.findViewById(rowId));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void moreTabRowsOpenTheirScreensSaveTheToggleAndClearTheCache() {
        MainActivity main = moreTab();
        SharePreferenceUtil prefs = SharePreferenceUtil.getInstance(main);
        // The toggle is off by default, and one click stores true straight away in the shared
        // preferences.
        assertFalse(prefs.getIsContinuePlaying());
        main.findViewById(R.id.btn_setting_continue_playing).performClick();
        assertTrue(prefs.getIsContinuePlaying());

        opened(main, R.id.ll_zuanshubaoyue, RecommActivity.class);
        opened(main, R.id.ll_suggest, FeedbackActivity.class);
        Intent about = opened(main, R.id.ll_about_us, AboutActivity.class);
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("当前版本：1.0", ((TextView) a.findViewById(R.id.tv_app_version)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.tv_app_des)).getText().length() > 0);

        click(main.findViewById(R.id.ll_setting_operator));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yidong).performClick();
        assertEquals("修改为移动运营商", ShadowToast.getTextOfLatestToast());

        TextView size = (TextView) main.findViewById(R.id.tv_cache_size);
        Wait.until(() -> size.getText().toString().endsWith("M"));
        // The text is blanked so the wait below only passes when the cleared cache size is
        // written, even if the size before was already 0.0M.
        size.setText("");
        click(main.findViewById(R.id.ll_cache_clear));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Clearing runs only once the confirm dialog's sure button is pressed.
        confirm.findViewById(R.id.btn_sure).performClick();
        Wait.until(() -> "0.0M".equals(size.getText().toString()));
    }

    @Test
    public void continuePlayingToggleShowsItsSavedStateWhenTheTabComesBack() {
        MainActivity main = moreTab();
        ToggleButton toggle = (ToggleButton) main.findViewById(R.id.btn_setting_continue_playing);
        toggle.performClick();
        main.findViewById(R.id.rb_main_home).performClick();
        main.findViewById(R.id.rb_main_more).performClick();
        // The toggle must still be on after switching to Home and back, when the More tab is shown
        // again.
        assertTrue(toggle.isToggleOn());
    }

    @Test
    public void moreTabClosedBeforeItsChecksAnswer() {
        // Set before the screen starts, so the monthly check answers as a subscriber.
        StandIn.setPaid(true);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().findViewById(R.id.rb_main_more).performClick(); // counts the cache, asks for the monthly tone
        // The activity is destroyed before the cache count and the monthly check answer.
        screen.pause().stop().destroy();
        // The flag is still set once the answer arrives after the screen is gone; the extra idle
        // lets any further callbacks run against the destroyed activity, and the test fails only
        // if one throws.
        Wait.until(() -> GlobalApp.isCancelMonth);
        Wait.idle(500);
    }

    @Test
    public void monthlyCancelRowShowsOnlyForASubscriber() {
        MainActivity main = moreTab();
        View row = main.findViewById(R.id.ll_setting_cacelRingbackMonth);
        // Half a second of wall time lets the subscription check answer before asserting that the
        // row stays hidden for a user who is not subscribed.
        long until = System.currentTimeMillis() + 500;
        Wait.until(() -> System.currentTimeMillis() > until);
        assertEquals(View.GONE, row.getVisibility());

        StandIn.setPaid(true);
        // Switching away and back shows the tab again, which repeats the check now that the user
        // is paid.
        main.findViewById(R.id.rb_main_home).performClick();
        main.findViewById(R.id.rb_main_more).performClick();
        Wait.until(() -> row.getVisibility() == View.VISIBLE);
        assertTrue(GlobalApp.isCancelMonth);
    }

    private static FeedbackActivity feedbackScreen(String text) {
        // Feedback is sent for a logged-in user, so a login comes before the screen is built.
        TestApp.login("13800000077");
        FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) f.findViewById(R.id.et_feedback)).setText(text);
        click(f.findViewById(R.id.btn_feedback));
        return f;
    }

    @Test
    public void feedbackReachesTheServerAndCloses() {
        FeedbackActivity f = feedbackScreen("铃声很好听");
        // The counter shows the character count of the text, five here.
        assertEquals("已输入5字", ((TextView) f.findViewById(R.id.tv_count)).getText().toString());
        Wait.until(f::isFinishing);
        assertEquals("我们已收到您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.feedbacks().contains("铃声很好听"));
    }

    @Test
    public void blankFeedbackIsRefusedWithoutSending() {
        int before = StubServer.feedbacks().size();
        // Text of spaces only is refused: a toast shows, the screen stays open and StubServer
        // receives nothing more.
        FeedbackActivity f = feedbackScreen("   ");
        assertEquals("想说什么亲，没听见你说什么呀！", ShadowToast.getTextOfLatestToast());
        assertFalse(f.isFinishing());
        assertEquals(before, StubServer.feedbacks().size());
    }

    @Test
    public void launchScreenStartsFromItsIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class);
        LaunchActivity l = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        assertEquals("跳过", ((TextView) l.findViewById(R.id.tv_jump_ad)).getText().toString());
        assertEquals(View.VISIBLE, l.findViewById(R.id.empty_center).getVisibility());
    }
}
