/*
 * Exercises the pages of the ViewPager in MainActivity's user tab: page(i) builds the screen once
 * per test, picks the user tab and waits for page i's view, which rows and text then read. Some
 * tests put entries into the server-side lists through the net interface before any screen opens
 * and then check each page's single row. Others check the my-rings page against system tone
 * settings and ring-back playback, the tab strip's colours, and that pages tolerate answers and
 * events arriving after their views are gone. startServer starts StubServer for each test, and
 * closeMain closes whatever screen is left.
 */
package com.bravaza.music.atls.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravaza.music.atls.GlobalApp;
import com.bravaza.music.atls.MainActivity;
import com.bravaza.music.atls.TestApp;
import com.bravaza.music.atls.UserTabs;
import com.bravaza.music.atls.Wait;
import com.bravaza.music.atls.SongRowTest;
import com.bravaza.music.atls.base.BaseFragment;
import com.bravaza.music.atls.event.CrbtChangeEvent;
import com.bravaza.music.atls.manger.SetLocalRing;
import com.bravaza.music.atls.model.RingItem;
import com.bravaza.music.atls.model.User;
import com.bravaza.music.atls.net.INetLogicInterface;
import com.bravaza.music.atls.net.NetLogicInterfaceFactory;
import com.bravaza.music.atls.net.response.SyncUploadResp;
import com.bravaza.music.atls.service.BizServiceRule;
import com.bravaza.music.atls.utils.VendingUtils;
import com.bravaza.music.atls.view.SimpleViewPagerIndicator;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.touch.player2.R;

import net.tsz.afinal.http.AjaxCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/** The user tab's five sub-tabs: my rings, and the lists the server keeps for the user. */
@RunWith(RobolectricTestRunner.class)
public class UserSubTabsTest {
    /**
     * The application context for direct net calls, the cache directory and resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private String base;
    private ActivityController<MainActivity> controller;
    @Rule
    public BizServiceRule bizService = new BizServiceRule();

    @Before
    public void startServer() {
        base = StubServer.start();
    }

    @After
    public void closeMain() {
        UserTabs.close(controller);
    }

    private View page(int i) {
        // Builds the screen only on the first call in a test; later calls reuse it, so all pages
        // in a test share one activity.
        controller = controller != null ? controller : Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioGroup) controller.get().findViewById(R.id.rg_main_tab)).check(R.id.rb_main_user);
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.vp_myring_pager);
        // The wait below can only end if getItem returns the fragment the pager actually shows,
        // not a new one.
        Fragment fragment = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i);
        Wait.until(() -> fragment.getView() != null); // the pager adds its pages on layout
        return fragment.getView();
    }

    private static ListView rows(View page) {
        // PullToRefreshListView wraps the real ListView; getRefreshableView returns that inner
        // list.
        return ((PullToRefreshListView) page.findViewById(R.id.lv_list)).getRefreshableView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Waits for the sub-tab's one row and gives its song title. */
    private String onlyTitle(int i) {
        ListView rows = rows(page(i));
        Wait.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getFooterViewsCount() == 1);
        return ((RingItem) rows.getAdapter().getItem(0)).getTitle();
    }

    @Test
    public void listsFillAfterPlayingDownloadingCollectingAndCutting() throws Exception {
        // A fresh number, so each of the four server lists filled below holds exactly the one
        // entry that onlyTitle waits for.
        User user = TestApp.login("13900139002");
        INetLogicInterface net = NetLogicInterfaceFactory.getNetLogicInterface(app);
        String song = base + "/media/song1.mp3";
        net.createSongLog(1, 1, song); // the row's play logs method 1
        net.createSongLog(2, 2, song); // a finished download logs method 2
        net.collection(1, 3, "远方的海");
        File clip = new File(app.getCacheDir(), "clip.mp3"); // a cut clip is uploaded, then posted
        Files.copy(new File("stubs/data/media/song1.mp3").toPath(), clip.toPath());
        String[] attachment = new String[1];
        // upload answers through the callback on another thread; only onSuccess is overridden, so
        // on failure attachment stays null and the wait below gives up after 15 s.
        net.upload(user.getUser_info().getUser_id() + "", clip, "mp3", new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String text) {
                attachment[0] = new Gson().fromJson(text, SyncUploadResp.class).getData().getAttachment_id();
            }
        });
        Wait.until(() -> attachment[0] != null);
        // postMakeSong registers the uploaded clip as the user's work, which fills page 4.
        assertEquals("90000", net.postMakeSong(4, attachment[0], "0:06").getStatus());

        // Pages 1 to 4 each have to show the single entry the calls above put on the server.
        assertEquals("远方的海", onlyTitle(1));
        assertEquals("夜空星语(铃声)", onlyTitle(2));
        assertEquals("夏日微风", onlyTitle(3));
        assertEquals("晨光", onlyTitle(4));
    }

    @Test
    public void subTabsTakeAnswersAndEventsThatComeAfterTheirViews() {
        TestApp.login("13900139003");
        page(0);
        MainActivity main = controller.get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_myring_pager);
        FragmentStatePagerAdapter tabs = (FragmentStatePagerAdapter) pager.getAdapter();
        // Taken from the adapter so the same instance can be detached and then sent an event
        // directly.
        MyRingInfoFragment rings = (MyRingInfoFragment) tabs.getItem(0);
        main.getSupportFragmentManager().beginTransaction().detach(rings).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        rings.onEvent(new CrbtChangeEvent(null, 4)); // the ring-back answer comes after the view went
        for (int i : new int[]{1, 2, 4}) {
            ((BaseFragment) tabs.getItem(i)).reflashUI(); // asks the server again,
        }
        controller.pause().stop().destroy(); // and the screen closes before the answers come
        controller = null;
        // A second of idling lets the answers requested above arrive with their views gone; the
        // test passes if none of them throws.
        Wait.idle(1000);
    }

    @Test
    public void myRingsShowsCurrentTonesAndPlaysRingBack() {
        // MediaScan answers every audio query with TITLE and DATA, so all three tone settings
        // resolve to the same title.
        Robolectric.setupContentProvider(UserTabs.MediaScan.class, MediaStore.AUTHORITY);
        for (String type : new String[]{Settings.System.RINGTONE, Settings.System.ALARM_ALERT,
                Settings.System.NOTIFICATION_SOUND}) {
            // Any content Uri will do here, since the registered provider ignores the Uri it is
            // queried with.
            Settings.System.putString(app.getContentResolver(), type, "content://media/external/audio/media/7");
        }
        TestApp.login("13800138002");
        View rings = page(0);
        Wait.until(() -> "晨光".equals(text(rings, R.id.tv_polyphonic))); // the carrier's default tone
        // The page shows TITLE without its "-01" ending.
        assertEquals("山间小路", text(rings, R.id.tv_phone_incoming));
        assertEquals("山间小路", text(rings, R.id.tv_phone_alarm));
        assertEquals("山间小路", text(rings, R.id.tv_phone_note));

        String preview = base + "/media/song1.mp3";
        // ShadowMediaPlayer can only prepare a data source it has media info for; this registers
        // the local cache path the preview plays from, 3000 ms long with a 10 ms preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VendingUtils.buildLocalFilePath(app, "个人铃声缓存", preview)),
                new ShadowMediaPlayer.MediaInfo(3000, 10));
        rings.findViewById(R.id.btn_polyphonic).performClick();
        // The player is created and started asynchronously after the click, so both conditions are
        // polled.
        Wait.until(() -> GlobalApp.getBizService().getCurrentPlayer() != null
                && GlobalApp.getBizService().getCurrentPlayer().isPlaying());
        assertTrue(rings.findViewById(R.id.rl_change_button_ringtone).isShown());
    }

    @Test
    public void tabStripHighlightsOnlyTheChosenTabAndDrawsTheLineInItsNewColor() {
        page(0);
        SimpleViewPagerIndicator tabs = (SimpleViewPagerIndicator) controller.get().findViewById(R.id.my_ring_indicator);
        // Choosing tab 2 must give it user_header_bg and leave the other tabs, such as tab 0, in
        // user_text_main.
        tabs.setCurrentItem(2);
        assertEquals(app.getResources().getColor(R.color.user_header_bg), ((TextView) tabs.getChildAt(2)).getCurrentTextColor());
        assertEquals(app.getResources().getColor(R.color.user_text_main), ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
        tabs.setIndicatorColor(Color.BLUE);
        Canvas canvas = new Canvas();
        tabs.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // The last line painted in draw is the indicator, and its paint must carry the colour set
        // after the strip was built.
        assertEquals(Color.BLUE, drawn.getDrawnLine(drawn.getLinePaintHistoryCount() - 1).paint.getColor());
    }

    @Test
    public void ringtoneSetOnARowShowsInMyRingsAtOnce() throws Exception {
        // SongRowTest.FakeMedia serves the "media" authority, and mountSdCard provides the card
        // that the local ring file is written to.
        Robolectric.setupContentProvider(SongRowTest.FakeMedia.class, "media");
        TestApp.mountSdCard();
        View rings = page(0);
        // Before any ring is set, the incoming-call field shows "未设置".
        assertEquals("未设置", text(rings, R.id.tv_phone_incoming));
        RingItem song = new RingItem();
        song.setId(3);
        song.setTitle("夏日微风");
        song.setMedia_url(base + "/media/song1.mp3");
        Files.copy(new File("stubs/data/media/song1.mp3").toPath(),
                new File(VendingUtils.buildLocalFilePath(app, song)).toPath()); // the row downloads it first
        new SetLocalRing(controller.get(), song).setLocalRing();
        // Picks the call ringtone option in the dialog that setLocalRing opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_set_call).performClick();
        // Read right after the click with no wait, so the page has to update at once.
        assertEquals("夏日微风-佚名", text(rings, R.id.tv_phone_incoming));
    }
}
