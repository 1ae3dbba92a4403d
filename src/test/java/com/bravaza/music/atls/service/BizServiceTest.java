/*
 * Drives BizService the way the app does, by posting EventObject commands on the default EventBus,
 * and checks the OnPlayerListener callbacks it sends back. BizServiceRule binds a fresh service
 * before each test, and listen() then installs a listener that turns each callback into a string
 * in calls. Tests post an event and poll with Wait.until for the expected string, because the
 * answers arrive later, not within post. ShadowMediaPlayer must be given media info for a data
 * source before that source is played, so tests register it first. Other tests call
 * PlayerEventData and AudioPlayer directly, or check that a destroyed service leaves the
 * phone-state listener count unchanged.
 */
package com.bravaza.music.atls.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.bravaza.music.atls.GlobalApp;
import com.bravaza.music.atls.Wait;
import com.bravaza.music.atls.event.EventObject;
import com.bravaza.music.atls.event.PlayerEventData;
import com.bravaza.music.atls.listeners.OnPlayerListener;
import com.bravaza.music.atls.model.RingInfo;
import com.bravaza.music.atls.model.RingItem;
import com.bravaza.music.atls.player.AudioPlayer;
import com.bravaza.music.atls.player.EnumPlayerType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

/** EventBus play commands reach BizService, which plays through the player and reports back. */
@RunWith(RobolectricTestRunner.class)
public class BizServiceTest {
    @Rule
    public BizServiceRule bizService = new BizServiceRule();
    /**
     * Log of listener callbacks in arrival order; each entry carries the argument values, for
     * example "started 3000" for a start with a 3000 ms duration.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void listen() {
        // Confirms that the rule's binding reached GlobalApp before the listener is set on the
        // service that GlobalApp hands out.
        assertSame(bizService.get(), GlobalApp.getBizService());
        GlobalApp.getBizService().setPlayerListener(new OnPlayerListener() {
            public void onStarted(int duration) { calls.add("started " + duration); }
            public void onPaused() { calls.add("paused"); }
            // currentTime is left out of the entry, so a resume matches "resumed" whatever the
            // position.
            public void onResumed(int currentTime) { calls.add("resumed"); }
            public void onStopped(boolean isCompleted) { calls.add("stopped " + isCompleted); }
        });
    }

    @Test
    public void playEventForSongUrlDownloadsPlaysAndReports() {
        // The returned base URL is prefixed to the media path.
        String base = StubServer.start();
        RingItem ring = new RingItem();
        ring.setId(4711);
        ring.setTitle("测试歌曲");
        ring.setMedia_url(base + "/media/song1.mp3");
        PlayerEventData data = new PlayerEventData(ring);
        // The target path is read before posting, so media info can be registered for exactly the
        // path the player will open and its size compared afterwards.
        String target = data.getItem().getDownloadedFilePath();
        // A ring with a media url and no downloaded file yet is of the Net type.
        assertEquals(EnumPlayerType.Net, data.getItem().getPlayerType());
        // Duration 3000 ms and a 10 ms preparation delay; the duration is what onStarted reports,
        // hence "started 3000".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(target), new ShadowMediaPlayer.MediaInfo(3000, 10));

        EventBus.getDefault().post(new EventObject<>("player_play", data));
        Wait.until(() -> calls.contains("started 3000"));
        assertTrue(GlobalApp.getBizService().getCurrentPlayer().isPlaying());
        // The file left at the target must have the same length as stubs/data/media/song1.mp3.
        assertEquals(new File("stubs/data/media/song1.mp3").length(), new File(target).length());

        // Pause and resume carry an empty PlayerEventData, so they act on whichever player is
        // current.
        EventBus.getDefault().post(new EventObject<>("player_pause", new PlayerEventData()));
        Wait.until(() -> calls.contains("paused"));
        EventBus.getDefault().post(new EventObject<>("player_resume", new PlayerEventData()));
        Wait.until(() -> calls.contains("resumed"));
        // What BaseActivity.stopPlayer posts: no item, the current player stops.
        EventBus.getDefault().post(new EventObject<>("player_stop", new PlayerEventData()));
        // false because playback was stopped by command and did not reach the end.
        Wait.until(() -> calls.contains("stopped false"));
    }

    @Test
    public void playEventForLocalFilePlaysItToTheEnd() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only the path matters: ShadowMediaPlayer plays from the info registered below, not
            // from these 64 zero bytes.
            out.write(new byte[64]);
        }
        // The short 800 ms duration lets the simulated playback reach its end, which gives
        // onStopped(true).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(800, 10));

        EventBus.getDefault().post(new EventObject<>("player_play", new PlayerEventData(new RingInfo("clip", file.getPath()))));
        Wait.until(() -> calls.contains("started 800"));
        Wait.until(() -> calls.contains("stopped true"));
        assertTrue(GlobalApp.getBizService().getCurrentPlayer().isCompleted());
    }

    @Test
    public void personalToneGivesAPlayableItemEachTime() {
        String url = StubServer.start() + "/media/song1.mp3";
        for (int i = 0; i < 2; i++) { // the second time its cache file already exists
            PlayerEventData data = new PlayerEventData(RuntimeEnvironment.getApplication(), url);
            // The url must come back unchanged on both passes, with and without an existing cache
            // file.
            assertEquals(url, data.getItem().getUrl());
        }
    }

    private static RingItem song(int id, String media) {
        RingItem ring = new RingItem();
        ring.setId(id);
        ring.setTitle("测试歌曲");
        // StubServer.start() is called once per ring to get the base URL.
        ring.setMedia_url(StubServer.start() + media);
        return ring;
    }

    @Test
    public void songNotYetDownloadedStreamsAgainOnTheNextTap() {
        RingItem ring = song(4712, "/media/song1.mp3");
        new PlayerEventData(ring); // leaves its empty download target
        // The second item for the same ring must again be Net, not treated as already downloaded.
        assertEquals(EnumPlayerType.Net, new PlayerEventData(ring).getItem().getPlayerType());
    }

    @Test
    public void songWhoseDownloadFailsReportsAStop() {
        EventBus.getDefault().post(new EventObject<>("player_play", new PlayerEventData(song(4713, "/media/none.mp3"))));
        // A failed download is expected to show up as onStopped(false), the same entry that a
        // commanded stop produces.
        Wait.until(() -> calls.contains("stopped false"));
    }

    @Test
    public void localFilePlaysFromItsStartAfterAPlayFromTheMiddle() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        // A provider answers for every data source, including the FileDescriptor one below, which
        // media info added for a path would not match; the 0 means no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        AudioPlayer player = new AudioPlayer(RuntimeEnvironment.getApplication());
        // Starts at the 2000 ms position, so the wait below passes only once that seek has taken
        // effect.
        player.play(file.getPath(), 2000);
        Wait.until(() -> player.isPlaying() && player.getCurrentTime() >= 2000);
        player.stop();
        try (FileInputStream in = new FileInputStream(file)) {
            // Plays bytes 0 to 64 of the same file through its descriptor; the assertion checks
            // that the earlier 2000 ms start position is not carried over.
            player.play(in.getFD(), 0, 64);
            Wait.until(player::isPlaying);
            assertTrue(player.getCurrentTime() < 2000);
        }
        player.release();
    }

    @Test
    public void destroyedServiceNoLongerListensToCalls() {
        Object tm = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE));
        // Reflection reads the shadow's private map of registered phone-state listeners, which has
        // no public accessor.
        Map<?, ?> listeners = ReflectionHelpers.getField(tm, "phoneStateRegistrations");
        int before = listeners.size();
        // A second service, separate from the rule's, is created and destroyed; the count must end
        // where it started, so anything that create registered must be gone.
        Robolectric.buildService(BizService.class).create().destroy();
        assertEquals(before, listeners.size());
    }
}
