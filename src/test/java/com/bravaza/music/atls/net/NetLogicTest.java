/*
 * Calls INetLogicInterface directly from the test thread against StubServer, checking response
 * status, paging, ordering, caching and the effect on the saved user. login() logs in and saves
 * the returned user, which later calls carry as the logged-in user; fetch() downloads a served
 * file and checks its length. upload() turns the callback-based upload into a blocking call by
 * waiting for its callback. Tests that write server-side lists each log in with their own number,
 * so those lists start empty.
 */
package com.bravaza.music.atls.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravaza.music.atls.GlobalApp;
import com.bravaza.music.atls.TestApp;
import com.bravaza.music.atls.Wait;
import com.bravaza.music.atls.model.RingItem;
import com.bravaza.music.atls.model.User;
import com.bravaza.music.atls.net.response.BaseResp;
import com.bravaza.music.atls.net.response.LoginUserResp;
import com.bravaza.music.atls.net.response.QuerySongListResp;
import com.bravaza.music.atls.net.response.QuerySuggestListResp;
import com.bravaza.music.atls.net.response.SyncUploadResp;
import com.bravaza.music.atls.net.response.UserInfoResp;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The net layer as the screens call it, against the stand-in backend (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class NetLogicTest {

    @Rule
    public TestApp app = new TestApp();
    private INetLogicInterface net;

    @Before
    public void setUp() {
        // One interface for each test, built from the Robolectric application.
        net = NetLogicInterfaceFactory.getNetLogicInterface(RuntimeEnvironment.getApplication());
    }

    /**
     * Fails the test unless the server returns ApiUrl.SUCCESS, then saves the user through
     * TestApp.save and returns the result of that save.
     */
    private User login(String mobile) {
        LoginUserResp resp = net.Login(mobile);
        assertEquals(ApiUrl.SUCCESS, resp.getStatus());
        return TestApp.save(resp.getData());
    }

    /** GET of a media / image / upload URL: the body, checked against its Content-Length. */
    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Requests an unencoded body so Content-Length counts the same bytes that are read; a
        // compressed body would not match.
        c.setRequestProperty("Accept-Encoding", "identity");
        assertEquals(200, c.getResponseCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        // A short or cut-off body fails here.
        assertEquals(c.getContentLength(), out.size());
        return out.toByteArray();
    }

    @Test
    public void songListsPageByTypeAndCategoryWithServedMedia() throws Exception {
        // Type 1, no category, page 1: 3 pages in all with 5 rows on page 3, so 2 × 10 + 5 = 25
        // songs.
        QuerySongListResp hot = net.querySongList(1, 0, 1);
        assertEquals(1, hot.getPage());
        assertEquals(3, hot.getTotal_page());
        List<RingItem> songs = hot.getData();
        assertEquals(10, songs.size());
        for (int i = 1; i < songs.size(); i++) { // 最热: most listened first
            assertTrue(songs.get(i - 1).getTotal_listen() >= songs.get(i).getTotal_listen());
        }
        QuerySongListResp last = net.querySongList(1, 0, 3);
        assertEquals(3, last.getPage());
        assertEquals(5, last.getData().size());
        List<RingItem> newest = net.querySongList(2, 0, 1).getData();
        // Type 2 lists the newest first, by falling id.
        assertTrue(newest.get(0).getId() > newest.get(1).getId());
        // a category list, as HomeListActivity asks for it (type = cat_id = category id)
        int catId = net.getCategoryList(0, 1).getData().get(0).getCat_id();
        QuerySongListResp cat = net.querySongList(catId, catId, 1);
        assertEquals(1, cat.getTotal_page());
        assertFalse(cat.getData().isEmpty());
        // Fewer than 10 rows fits a single page, matching total_page 1.
        assertTrue(cat.getData().size() < 10);

        byte[] mp3 = fetch(songs.get(0).getMedia_url());
        assertEquals((byte) 0xFF, mp3[0]); // an MPEG-1 Layer III frame header
        assertEquals((byte) 0xFB, mp3[1]);
        byte[] png = fetch(net.getAds(1, 1).getData().get(0).getImage_url());
        // A PNG file begins with the byte 0x89 followed by "PNG", so the second byte is 'P'.
        assertEquals('P', png[1]);
    }

    @Test
    public void searchMatchesTitlesAndSingers() {
        // Every result has to contain the keyword in its singer names or its title.
        QuerySuggestListResp resp = net.querySuggestList("林小舟", 1);
        assertEquals(ApiUrl.SUCCESS, resp.getStatus());
        assertFalse(resp.getList().isEmpty());
        for (RingItem item : resp.getList()) {
            assertTrue(item.getSinger_names().contains("林小舟") || item.getTitle().contains("林小舟"));
        }
        assertEquals("夏日微风", net.querySuggestList("微风", 1).getList().get(0).getTitle());
        // An unknown keyword gives an empty list, not an error.
        assertTrue(net.querySuggestList("没有这首歌", 1).getList().isEmpty());
    }

    @Test
    public void searchKeywordWithSpaceReachesTheServer() {
        QuerySuggestListResp resp = net.querySuggestList("晨光 ", 1); // as typed, with a trailing space
        assertEquals(ApiUrl.SUCCESS, resp.getStatus());
        // Success and a match show that the keyword with its space still made a valid request.
        assertEquals("晨光", resp.getList().get(0).getTitle());
    }

    @Test
    public void shareGoesToTheShareUrlNotTheCollection() {
        login("13800000016");
        // A fresh number, so the collection starts empty and must still be empty after sharing.
        assertTrue(net.getCollectionList(1).getData().isEmpty());
        RingItem song = net.querySongList(2, 0, 1).getData().get(0);
        int shares = StubServer.hits("/share/ring");
        net.share(1, song.getId(), song.getTitle(), song.getPic(), "QQ");
        // Exactly one more hit on the share URL.
        assertEquals(shares + 1, StubServer.hits("/share/ring"));
        assertTrue(net.getCollectionList(1).getData().isEmpty());
    }

    @Test
    public void loginIssuesTokenAndStaleTokenLogsOut() {
        // With no saved user, the collection request is never sent to the server.
        TestApp.save(null); // logged out
        int before = StubServer.hits("/api/v1/collection");
        BaseResp local = net.getCollectionList(1); // not logged in: answered on the device
        assertTrue(local.isLocal());
        assertEquals(before, StubServer.hits("/api/v1/collection"));

        User user = login("13800000011");
        assertEquals("13800000011", user.getUser_info().getMobile());
        assertEquals(ApiUrl.SUCCESS, net.getCollectionList(1).getStatus());
        User again = net.Login("13800000011").getData(); // same user, new token: the old one is void
        assertEquals(user.getUser_info().getUser_id(), again.getUser_info().getUser_id());
        assertFalse(again.getVerify_auth_token().equals(user.getVerify_auth_token()));

        QuerySongListResp stale = net.getCollectionList(1); // server answers 99500
        // isLocal marks a response built on the device instead of one parsed from the server.
        assertTrue(stale.isLocal());
        assertNull(stale.getData());
        assertNull(GlobalApp.getInstance().getLoginUser()); // the saved user was cleared
    }

    @Test
    public void collectAddsToTheUsersCollection() {
        login("13800000012");
        RingItem song = net.querySongList(2, 0, 1).getData().get(3);
        assertEquals(ApiUrl.SUCCESS, net.collection(1, song.getId(), song.getTitle()).getStatus());
        // Collecting the same song twice succeeds both times, but the list still holds one entry,
        // so repeats are not stored twice.
        assertEquals(ApiUrl.SUCCESS, net.collection(1, song.getId(), song.getTitle()).getStatus());
        List<RingItem> mine = net.getCollectionList(1).getData();
        assertEquals(1, mine.size());
        assertEquals(song.getId(), mine.get(0).getId());
        // An id the server does not know is refused.
        assertFalse(ApiUrl.SUCCESS.equals(net.collection(1, 9999, "无").getStatus()));
    }

    @Test
    public void listenLogIsKeptByMethod() {
        login("13800000013");
        List<RingItem> songs = net.querySongList(1, 0, 2).getData();
        RingItem a = songs.get(0), b = songs.get(1);
        net.createSongLog(1, a.getSong_id(), a.getMedia_url());
        net.createSongLog(1, b.getSong_id(), b.getMedia_url());
        // A method-2 log for song a with an empty URL.
        net.createSongLog(2, a.getSong_id(), "");
        List<RingItem> played = net.getListenerHisList(1, 1).getData();
        assertEquals(2, played.size());
        // Method 1 lists b and a, newest first; the method-2 log for a is not in it.
        assertEquals(b.getId(), played.get(0).getId()); // newest first
        // a's listen count rose by exactly one, from its method-1 log, so the method-2 log did not
        // add to it.
        assertEquals(a.getTotal_listen() + 1, played.get(1).getTotal_listen());
        List<RingItem> downloaded = net.getListenerHisList(2, 1).getData();
        // Method 2 holds only the one download log, for a.
        assertEquals(1, downloaded.size());
        assertEquals(a.getId(), downloaded.get(0).getId());
    }

    private SyncUploadResp upload(User user, File file, String fileType) {
        // A one-element array lets the callback store the body; onFailure stores "failed" and the
        // error number, so the wait ends on failure too.
        final String[] body = {null};
        net.upload(user.getUser_info().getUser_id() + "", file, fileType, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                body[0] = t;
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                body[0] = "failed " + errorNo;
            }
        });
        Wait.until(() -> body[0] != null);
        return new Gson().fromJson(body[0], SyncUploadResp.class);
    }

    @Test
    public void uploadedClipAndAvatarAreStoredAndServed() throws Exception {
        User user = login("13800000014");
        RingItem song = net.querySongList(1, 0, 1).getData().get(0);
        byte[] mp3 = fetch(song.getMedia_url());
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp3");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(mp3);
        }
        SyncUploadResp up = upload(user, clip, "mp3");
        // The served link returns exactly the bytes uploaded.
        assertArrayEquals(mp3, fetch(up.getData().getLink_url()));
        // the cut ring is registered as the user's work (ClipsActivity)
        assertEquals(ApiUrl.SUCCESS, net.postMakeSong(song.getSong_id(), up.getData().getAttachment_id(), "0:06")
                .getStatus());
        // The newest work is the clip just registered, first on page 1.
        RingItem work = net.getMakeSongList(1).getData().get(0);
        assertEquals(song.getSong_id(), work.getSong_id());
        assertEquals(up.getData().getLink_url(), work.getMedia_url());
        assertEquals("0:06", work.getTime());

        // avatar and nick (FragmentUser)
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // An ad image serves as a real PNG for the avatar upload.
            out.write(fetch(net.getAds(1, 1).getData().get(0).getImage_url()));
        }
        SyncUploadResp avatar = upload(user, png, "avatar");
        // changeUserInfo takes the field name, then the nick or the attachment id, with null for
        // the one not used.
        UserInfoResp edited = net.changeUserInfo("avatar", null, avatar.getData().getAttachment_id());
        assertEquals(ApiUrl.SUCCESS, edited.getStatus());
        assertEquals(avatar.getData().getLink_url(), edited.getData().getUser_info().getAvatar());
        edited = net.changeUserInfo("nick", "小新", null);
        assertEquals("小新", edited.getData().getUser_info().getNick());
        // Changing the nick keeps the avatar set just before.
        assertEquals(avatar.getData().getLink_url(), edited.getData().getUser_info().getAvatar());
    }

    @Test
    public void feedbackIsStored() {
        login("13800000015");
        BaseResp resp = net.feedback("铃声音量太小了", "");
        assertEquals(ApiUrl.SUCCESS, resp.getStatus());
        // The text sent must appear among the feedback StubServer has stored.
        assertTrue(StubServer.feedbacks().contains("铃声音量太小了"));
    }

    @Test
    public void hotWordsAndCategoriesAreReusedFromCacheWithinFifteenMinutes() {
        TestApp.mountSdCard(); // the cache needs a card
        int words = StubServer.hits("/api/v1/keywords");
        assertEquals("晨光", net.queryHotWordList(1).getData().get(0).getKeywords());
        assertEquals("晨光", net.queryHotWordList(1).getData().get(0).getKeywords());
        // Two calls and one hit: the second answer came from the cache.
        assertEquals(words + 1, StubServer.hits("/api/v1/keywords"));

        int cats = StubServer.hits("/api/v1/category");
        assertEquals(3, net.getCategoryList(1, 1).getData().size()); // home tabs only
        assertEquals(6, net.getCategoryList(0, 1).getData().size()); // all categories
        assertEquals(3, net.getCategoryList(1, 1).getData().size());
        // Three calls but two hits: (1, 1) and (0, 1) are cached separately, and the repeated (1,
        // 1) came from the cache.
        assertEquals(cats + 2, StubServer.hits("/api/v1/category"));
    }

    @Test
    public void unreachableServerGivesAnErrorResponse() {
        // The current value is kept so the finally block can put it back.
        String base = System.getProperty("api.base.url");
        // A local port with no server, so the request cannot connect.
        System.setProperty("api.base.url", "http://127.0.0.1:1");
        try {
            QuerySongListResp resp = net.querySongList(1, 0, 2);
            assertFalse(ApiUrl.SUCCESS.equals(resp.getStatus()));
        } finally {
            // Put back even when the assert fails, because the property is shared by every later
            // test in the process.
            System.setProperty("api.base.url", base);
        }
    }
}
