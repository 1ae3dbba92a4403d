/*
 * Exercises the expanded song row of a category list, mostly through HomeTest helpers that open a
 * category and return its list and adapter. FakeMedia is registered as the media content provider
 * so that setting a ringtone can insert and look up audio rows, and setUp also mounts an SD card.
 * Most tests first play row 0 through openAndPlayFirstRow, which stores the activity and list in
 * the fields that row, playRow and the row actions rely on. The other tests build a
 * HomeListAdapter by hand from items made by song, or drive DownloadRing and
 * RingtoneManagerStanderd directly. Most checks read StubServer hit counts or the latest toast or
 * dialog.
 */
package com.bravaza.music.atls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravaza.music.atls.adapter.HomeListAdapter;
import com.bravaza.music.atls.manger.CollectRing;
import com.bravaza.music.atls.model.DownloadRing;
import com.bravaza.music.atls.model.RingInfo;
import com.bravaza.music.atls.model.RingItem;
import com.bravaza.music.atls.net.EnumDownloadRefreshType;
import com.bravaza.music.atls.net.INetLogicInterface;
import com.bravaza.music.atls.net.NetLogicInterfaceFactory;
import com.bravaza.music.atls.ringtone.RingtoneManagerStanderd;
import com.bravaza.music.atls.service.BizServiceRule;
import com.bravaza.music.atls.utils.VendingUtils;
import com.touch.player2.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.smssdk.SMSSDK;
import stubserver.StubServer;

/** A song row (item_ring in a category list): play, download and set as ringtone, collect, share, cut. */
@RunWith(RobolectricTestRunner.class)
public class SongRowTest {
    /**
     * The Application Robolectric created for the current test, used for file paths and the
     * ringtone manager.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by openAndPlayFirstRow or by the carrier test; row, playRow and the checks on started
     * intents need it set first.
     */
    private HomeListActivity activity;
    private ListView lv;

    /** The media library: rows of ContentValues, looked up by id or by _data. */
    public static class FakeMedia extends ContentProvider {
        /**
         * A row's id is its index plus one, so ids start at 1 and follow insertion order; delete
         * does nothing, so rows are never removed.
         */
        final List<ContentValues> rows = new ArrayList<>();

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return "audio/mpeg"; }
        public int delete(Uri uri, String s, String[] a) { return 0; }

        public Uri insert(Uri uri, ContentValues v) {
            // A copy is stored so later changes by the caller do not reach the row; the returned
            // URI ends in the new size, so the first insert yields an id of 1.
            rows.add(new ContentValues(v));
            return ContentUris.withAppendedId(uri, rows.size());
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            // Turns the URI's id back into a list index; an id that was never inserted throws
            // IndexOutOfBoundsException, and the count returned is always 1.
            rows.get((int) ContentUris.parseId(uri) - 1).putAll(v);
            return 1;
        }

        public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(proj);
            String last = uri.getLastPathSegment();
            for (int i = 0; i < rows.size(); i++) {
                ContentValues v = rows.get(i);
                // A numeric last path segment selects the row with that id, so for an id of 2 only
                // rows.get(1) matches; otherwise the first selection argument is compared with
                // _data, so a path lookup needs non-null args.
                if (last.matches("\\d+") ? Integer.parseInt(last) == i + 1 : args[0].equals(v.getAsString("_data"))) {
                    Object[] row = new Object[proj.length];
                    for (int j = 0; j < proj.length; j++) {
                        // _id is not stored in the values, so it is computed from the index;
                        // columns the row lacks come back null.
                        row[j] = "_id".equals(proj[j]) ? (Object) (i + 1) : v.get(proj[j]);
                    }
                    c.addRow(row);
                }
            }
            return c;
        }
    }

    @Rule
    public BizServiceRule bizService = new BizServiceRule();

    @Before
    public void setUp() {
        // Downloads and ringtone files need a mounted SD card, and the media authority must be
        // served by FakeMedia before any ringtone is set.
        TestApp.mountSdCard();
        Robolectric.setupContentProvider(FakeMedia.class, "media");
    }

    /** Opens category 101 and taps its first row, which expands and plays; returns that row's item. */
    private RingItem openAndPlayFirstRow() {
        // Stores the activity and list in the fields for the later helpers; waiting for more than
        // one child makes sure row views exist before getChildAt is used.
        activity = HomeTest.openCategory(101, "流行");
        lv = HomeTest.list(activity.getWindow().getDecorView());
        Wait.until(() -> lv.getChildCount() > 1);
        return playRow(0);
    }

    private RingItem playRow(int i) {
        RingItem item = HomeTest.adapter(lv).getItem(i);
        // ShadowMediaPlayer only accepts data sources it has media info for, so the local path
        // VendingUtils builds for the item is registered first with a 6000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VendingUtils.buildLocalFilePath(app, item)),
                new ShadowMediaPlayer.MediaInfo(6000, 0));
        lv.getChildAt(i).performClick();
        // The player is null-checked first because there may be none yet; the row counts as played
        // only when playback runs and its operation panel is visible.
        Wait.until(() -> GlobalApp.getBizService().getCurrentPlayer() != null
                && GlobalApp.getBizService().getCurrentPlayer().isPlaying()
                && row(i).findViewById(R.id.rl_more_operation).getVisibility() == View.VISIBLE);
        return item;
    }

    private View row() {
        return row(0);
    }

    /**
     * Indexes the list's laid-out children, so i is a position among the visible views, not an
     * adapter position.
     */
    private View row(int i) {
        return lv.getChildAt(i);
    }

    private static View dialogView(int id) {
        // Looks the id up in the most recently shown dialog; if no dialog has been shown, this
        // throws a NullPointerException.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void tappedRowExpandsPlaysAndLogsTheListen() {
        TestApp.login("13800000101");
        // Reading the log count after login and before playing isolates the single listen log that
        // the play should send.
        int logs = StubServer.hits("/api/v1/song/log/create");
        openAndPlayFirstRow();
        // When expanded, the row shows its play button and hides the count text.
        assertEquals(View.VISIBLE, row().findViewById(R.id.btn_play).getVisibility());
        assertEquals(View.GONE, row().findViewById(R.id.tv_count).getVisibility());
        Wait.until(() -> StubServer.hits("/api/v1/song/log/create") == logs + 1);
    }

    @Test
    public void setRingDownloadsTheSongAndSetsTheSystemRingtone() {
        RingItem item = openAndPlayFirstRow();
        String path = VendingUtils.buildLocalFilePath(app, item);
        assertTrue(new File(path).delete()); // as after clearing the cache: 设铃 downloads it again
        row().findViewById(R.id.tv_set_ring).performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && dialogView(R.id.tv_set_call) != null);
        // The dialog is waited for before the size check, and by then the downloaded file must
        // match the source MP3 under stubs.
        assertEquals(new File("stubs/data/media/song1.mp3").length(), new File(path).length());

        dialogView(R.id.tv_set_call).performClick();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // A new RingtoneManagerStanderd reads the ringtone back, so the setting must be stored by
        // the system and not in a manager instance.
        RingInfo ring = new RingtoneManagerStanderd().getCurrentRingtone(app);
        assertEquals(path, ring.getPath());
        assertEquals(new File(path).getName(), ring.getName());
        // The system ringtone must point at a media URI, which here can only come from an insert
        // into FakeMedia under the media authority.
        assertTrue(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE)
                .startsWith("content://media/external/audio/media/"));
    }

    @Test
    public void aSecondSongPlayedIsCutAndSetAsRingtoneFromItsOwnFile() {
        TestApp.login("13800000104"); // saving a cut needs a user
        openAndPlayFirstRow();
        RingItem second = playRow(1);
        // The second row's own path is kept so the cut and the ringtone can be checked against
        // that file rather than row 0's.
        String path = VendingUtils.buildLocalFilePath(app, second);
        row(1).findViewById(R.id.tv_set_edit).performClick();
        // The cutter is built from the intent the edit action queued on the list activity.
        ClipsActivity clips = Robolectric.buildActivity(ClipsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        clips.findViewById(R.id.ll_save).performClick();
        Wait.until(clips::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // Row 1 is played again so that its operation panel is visible before set-ring is pressed.
        playRow(1);
        row(1).findViewById(R.id.tv_set_ring).performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && dialogView(R.id.tv_set_call) != null);
        dialogView(R.id.tv_set_call).performClick();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(path, new RingtoneManagerStanderd().getCurrentRingtone(app).getPath());
        // After the cut was saved, the file at that path still has the source MP3's size.
        assertEquals(new File("stubs/data/media/song1.mp3").length(), new File(path).length());
    }

    @Test
    public void carrierOnlySongsPlayByTheirCoprOrSayTheyMayNot() {
        // Every data source gets 6000 ms of media info, because these songs play from URLs that
        // are not known in advance.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        activity = HomeTest.openCategory(106, "节日");
        lv = HomeTest.list(activity.getWindow().getDecorView());
        Wait.until(() -> lv.getChildCount() > 1);
        HomeListAdapter adapter = HomeTest.adapter(lv);
        // StubServer.start gives the server's base URL; each of these songs must end up with this
        // URL as its media URL.
        String carrier = StubServer.start() + "/media/song1.mp3";
        for (int i = 4; i < 7; i++) { // copr 100, 001 and 010: the stream, vibrate ring and ring-back previews
            RingItem item = adapter.getItem(i);
            // getView builds a new row view for the position and the click acts on that item; the
            // wait needs the URL, the opened flag and playback all at once.
            adapter.getView(i, null, lv).performClick();
            Wait.until(() -> carrier.equals(item.getMedia_url()) && item.isOpened()
                    && GlobalApp.getBizService().getCurrentPlayer().isPlaying());
        }
        adapter.getView(7, null, lv).performClick(); // copr 000
        assertEquals("该歌曲暂无播放权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alarmAndNotificationAreSetAndReadBackEachOnItsOwn() {
        RingtoneManagerStanderd manager = new RingtoneManagerStanderd();
        // Both getters return null before anything is set.
        assertNull(manager.getCurrentAlarm(app));
        assertTrue(manager.setAlarm(app, "/sdcard/a.mp3", "a.mp3"));
        assertEquals("/sdcard/a.mp3", manager.getCurrentAlarm(app).getPath());
        assertNull(manager.getCurrentNotifcation(app));
        assertTrue(manager.setNotification(app, "/sdcard/b.mp3", "b.mp3"));
        assertEquals("b.mp3", manager.getCurrentNotifcation(app).getName());
        // Setting the notification must leave the alarm unchanged.
        assertEquals("a.mp3", manager.getCurrentAlarm(app).getName());
    }

    @Test
    public void collectOfALoggedInUserReachesTheServer() {
        TestApp.login("13800000102");
        RingItem item = openAndPlayFirstRow();
        row().findViewById(R.id.tv_collect).performClick();
        Wait.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // A user who has collected one song finds it first on page 1 of the collection list.
        assertEquals(item.getId(), collectionOf().get(0).getId());
    }

    @Test
    public void collectWithoutLoginAsksForLoginThenCollects() {
        RingItem item = openAndPlayFirstRow();
        // CollectRing is run directly instead of through the row button; with no user it shows the
        // login dialog that the next steps fill in.
        new CollectRing(activity, item).operate();
        ((EditText) dialogView(R.id.et_mobile)).setText("13800000103");
        dialogView(R.id.btn_get_code).performClick();
        // The sent code is read back through SMSSDK.lastCode once it is non-null, then typed into
        // the dialog.
        Wait.until(() -> SMSSDK.lastCode("13800000103") != null);
        ((EditText) dialogView(R.id.et_code)).setText(SMSSDK.lastCode("13800000103"));
        dialogView(R.id.btn_sure).performClick();
        Wait.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(item.getId(), collectionOf().get(0).getId());
    }

    private List<RingItem> collectionOf() {
        INetLogicInterface net = NetLogicInterfaceFactory.getNetLogicInterface(app);
        return net.getCollectionList(1).getData();
    }

    @Test
    public void shareGoesToThePlatformAndWeiboThroughItsEditor() {
        RingItem item = openAndPlayFirstRow();
        row().findViewById(R.id.tv_share).performClick();
        dialogView(R.id.ll_share_weixin).performClick();
        Wait.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        // After the first share, the row is tapped again and must expand again before its share
        // button is used a second time.
        lv.getChildAt(0).performClick();
        Wait.until(() -> row().findViewById(R.id.rl_more_operation).getVisibility() == View.VISIBLE);
        row().findViewById(R.id.tv_share).performClick();
        dialogView(R.id.ll_share_sina).performClick();
        // The second share target opens an editor activity, which is built from the queued intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SinaWeiboShareActivity.class.getName(), intent.getComponent().getClassName());
        SinaWeiboShareActivity weibo = Robolectric.buildActivity(SinaWeiboShareActivity.class, intent).setup().get();
        String text = ((EditText) weibo.findViewById(R.id.ed_describe)).getText().toString();
        assertTrue(text.startsWith(item.getTitle()));
        // The counter shows the characters left out of 150, so a text of 40 characters shows 110.
        assertEquals("" + (150 - text.length()), ((TextView) weibo.findViewById(R.id.tv_describe_count)).getText().toString());
        weibo.findViewById(R.id.ll_save).performClick();
        Wait.until(weibo::isFinishing);
    }

    @Test
    public void cutOpensTheCutterWithTheSong() {
        RingItem item = openAndPlayFirstRow();
        row().findViewById(R.id.tv_set_edit).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClipsActivity.class.getName(), intent.getComponent().getClassName());
        // The song reaches the cutter as a Serializable extra, and the check compares ids rather
        // than objects.
        assertEquals(item.getId(), ((RingItem) intent.getSerializableExtra(ClipsActivity.EXT_RING_ITEM)).getId());
    }

    @Test
    public void ringBackActionAndTagIconsFollowTheRowsFlags() {
        // copr 010 marks a ring-back song, and here both the new and the hot flag are set.
        RingItem crbt = song("010", 1, 1);
        RingItem plain = song(null, 0, 0);
        HomeListAdapter adapter = new HomeListAdapter(app, new ArrayList<>(Arrays.asList(crbt, plain)), R.layout.item_ring, 1);
        FrameLayout parent = new FrameLayout(app);
        View first = adapter.getView(0, null, parent);
        View second = adapter.getView(1, null, parent);
        // Only the ring-back song shows the polyphonic action.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_set_polyphonic).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.tv_set_polyphonic).getVisibility());
        // the ring-back, new and hot tags are images drawn from the pinned drawable ids
        assertEquals(3, spans(first).length);
        // The plain song has no flags, so its title carries no image spans.
        assertEquals(0, spans(second).length);
    }

    @Test
    public void aOneCharacterCoprBindsAndSaysTheSongMayNotPlay() {
        // A copr one character long must bind without error.
        HomeListAdapter adapter = new HomeListAdapter(app, new ArrayList<>(Arrays.asList(song("0", 0, 0))), R.layout.item_ring, 1);
        View row = adapter.getView(0, null, new FrameLayout(app));
        assertEquals(View.GONE, row.findViewById(R.id.tv_set_polyphonic).getVisibility());
        row.performClick(); // no media URL, and no flag that lets it play
        assertEquals("该歌曲暂无播放权限", ShadowToast.getTextOfLatestToast());
    }

    private static ImageSpan[] spans(View row) {
        Spanned title = (Spanned) ((TextView) row.findViewById(R.id.tv_music_name)).getText();
        // Counts the ImageSpan objects over the whole title text.
        return title.getSpans(0, title.length(), ImageSpan.class);
    }

    /**
     * Only the title, duration, copr and the two flags are set; the media URL is left unset.
     */
    private static RingItem song(String copr, int isNew, int isHot) {
        RingItem r = new RingItem();
        r.setTitle("歌");
        r.setTime("00:00:06");
        r.setCopr(copr);
        r.setIs_new(isNew);
        r.setIs_hot(isHot);
        return r;
    }

    @Test
    public void aFailedOrNotStartedDownloadIsFetchedAgain() throws Exception {
        // Opens a server socket with a backlog of 1 on a free loopback port, and the thread serves
        // one connection that announces 4096 bytes but sends only 1024.
        ServerSocket cut = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> { // the connection breaks off after a quarter of the body
            try (Socket s = cut.accept()) {
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 4096\r\n\r\n".getBytes());
                s.getOutputStream().write(new byte[1024]);
                // The pause gives the client time to read the partial body before the connection
                // is cut.
                Thread.sleep(500);
                // A linger timeout of 0 makes close send a reset instead of a normal end, so the
                // client sees the transfer break off.
                s.setSoLinger(true, 0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }).start();
        RingItem item = song(null, 0, 0);
        item.setMedia_url("http://127.0.0.1:" + cut.getLocalPort() + "/song.mp3");
        List<Integer> events = new ArrayList<>();
        DownloadRing download = new DownloadRing(app, item);
        // Each refresh event records only its sub-type value.
        download.setOnRefreshListener((type, sub, ring) -> events.add(sub));
        download.download();
        Wait.until(() -> events.contains(EnumDownloadRefreshType.下载失败.getValue()));
        // The server socket is closed once the failure event has been seen.
        cut.close();
        File file = new File(VendingUtils.buildLocalFilePath(app, item));
        // A failed download must leave no partial file at the target path.
        assertFalse(file.exists());

        assertTrue(file.createNewFile()); // the empty target a play leaves
        item.setMedia_url(StubServer.start() + "/media/song1.mp3");
        // A new DownloadRing handles the retry; the existing empty file must not pass for a
        // finished download, as the final length check shows.
        download = new DownloadRing(app, item);
        download.setOnRefreshListener((type, sub, ring) -> events.add(sub));
        download.download();
        Wait.until(() -> events.contains(EnumDownloadRefreshType.下载成功.getValue()));
        assertEquals(new File("stubs/data/media/song1.mp3").length(), file.length());
    }
}
