/*
 * Exercises the carrier music package screens under Robolectric against the StubServer, from the
 * entry screen through the chart list, song list, preview, download and search. Screens are
 * reached as the app reaches them: openTab clicks a tab on RecommActivity and builds the next
 * screen from the intent that was started, while chartSongs opens a song list directly from its
 * extras. Loading happens later, so each test polls with Wait.until for a row count, a toast text
 * or a dialog. setUp registers the stub song URL with ShadowMediaPlayer so that a preview can be
 * prepared.
 */
package com.norsavel.auctionlite.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravaza.music.atls.TestApp;
import com.bravaza.music.atls.Wait;
import com.cmsc.cmmusic.common.StandIn;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.touch.player2.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.StubServer;

/** The carrier music package screens, started from RecommActivity as the More tab starts it. */
@RunWith(RobolectricTestRunner.class)
public class SingPackageTest {
	@Rule
	public TestApp app = new TestApp();
	/**
	 * URL of the stub song that every preview is expected to play.
	 */
	private String media;

	@Before
	public void setUp() {
		media = StubServer.start() + "/media/song1.mp3";
		// Without media info, ShadowMediaPlayer cannot prepare this URL; 6000 ms duration, no
		// preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media), new ShadowMediaPlayer.MediaInfo(6000, 0));
	}

	/**
	 * Fails unless the tab starts the expected screen and RecommActivity finishes itself; the
	 * screen is then built from the started intent, so it gets the same extras the app sent.
	 */
	private <T extends Activity> T openTab(int tab, Class<T> screen) {
		Activity recomm = Robolectric.buildActivity(RecommActivity.class).setup().get();
		recomm.findViewById(tab).performClick();
		Intent next = shadowOf(recomm).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertTrue(recomm.isFinishing());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static int rows(ListView list) {
		// Gives -1 while there is no adapter, so a wait for a count cannot pass early, and leaves
		// out footers such as a load-more row. For example, 29 adapter items with one footer give
		// 28.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	@Test
	public void packageOrderShowsTheUnpaidAnswer() {
		final RecommActivity activity = Robolectric.buildActivity(RecommActivity.class).setup().get();
		final View order = activity.findViewById(R.id.btn_order);
		order.performClick();
		// Polled, because the carrier's answer arrives after the click returns.
		Wait.until(() -> "未完成支付，订购未成功".equals(ShadowToast.getTextOfLatestToast()));
		// After the unpaid answer the order button stays shown and the cancel button stays hidden.
		assertEquals(View.VISIBLE, order.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.btn_unorder).getVisibility());
		// not a package user: the package area stays closed
		activity.findViewById(R.id.btn_new).performClick();
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The dialog's message must name the music package.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("好玩音乐包"));
	}

	@Test
	public void chartSongsPageAndPreview() throws Exception {
		MusicListActivity charts = openTab(R.id.radio_button0, MusicListActivity.class);
		final ListView chartList = (ListView) charts.findViewById(R.id.music_list);
		// Three chart rows, once the chart list has loaded.
		Wait.until(() -> rows(chartList) == 3);
		View first = chartList.getAdapter().getView(0, null, chartList);
		// The row view is itself a TextView holding the chart name.
		assertEquals("新歌榜", ((TextView) first).getText().toString());
		chartList.performItemClick(first, 0, 0);
		Intent next = shadowOf(charts).getNextStartedActivity();
		// Built from the started intent so the song list gets the chart's extras.
		final MusicInfoActivity songs = Robolectric.buildActivity(MusicInfoActivity.class, next).setup().get();
		final ListView list = (ListView) songs.findViewById(R.id.music_info_list);
		// page 1 holds 30 songs, two of which have nothing to listen to and are dropped
		Wait.until(() -> rows(list) == 28);
		// Every row kept on the page must have a listen dir.
		for (int i = 0; i < rows(list); i++) {
			assertTrue(((MusicInfo) list.getAdapter().getItem(i)).getSongListenDir() != null);
		}
		((View) ReflectionHelpers.getField(songs, "loadMoreButton")).performClick();
		// The second page adds 6 rows to the 28.
		Wait.until(() -> rows(list) == 34);

		// preview the first song's full song in the embedded player
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.shiting).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// Private field read by reflection; the test then works on its mediaPlayer directly.
		final MusicPlayer player = ReflectionHelpers.getField(songs, "player");
		Wait.until(() -> player.mediaPlayer.isPlaying());
		// The player's source must be exactly the stub URL registered in setUp.
		assertEquals(DataSource.toDataSource(media), shadowOf(player.mediaPlayer).getDataSource());
		assertEquals(View.VISIBLE, songs.findViewById(R.id.ll_play).getVisibility());
		HttpURLConnection c = (HttpURLConnection) new URL(media).openConnection();
		// Checks that the stub server really serves the URL, not only that the shadow player
		// accepted it.
		assertEquals(200, c.getResponseCode());
		c.disconnect();
		songs.findViewById(R.id.btnPause).performClick();
		// The pause is checked at once, with no wait.
		assertFalse(player.mediaPlayer.isPlaying());

		// a full-song download is paid: the carrier answers unpaid
		row.findViewById(R.id.download).performClick();
		// Item 0 starts the download; with the carrier answering unpaid, the test expects the
		// cancelled-or-no-resource toast.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Wait.until(() -> "已取消支付或该歌曲暂无资源下载！".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static ActivityController<MusicInfoActivity> chartSongs() {
		// Opens the song list the way a chart row does, with chart id CH001 and its name, and
		// returns the controller so callers can recreate the screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicInfoActivity.class)
				.putExtra("musicInfo", "CH001").putExtra("name", "新歌榜");
		ActivityController<MusicInfoActivity> songs = Robolectric.buildActivity(MusicInfoActivity.class, intent).setup();
		final ListView list = (ListView) songs.get().findViewById(R.id.music_info_list);
		Wait.until(() -> rows(list) == 28);
		return songs;
	}

	@Test
	public void chartSongsStayWhenTheScreenIsRecreated() {
		// recreate destroys the activity and builds a new one from saved state; the new one must
		// stay open and show the 28 rows again.
		ActivityController<MusicInfoActivity> songs = chartSongs().recreate();
		assertFalse(songs.get().isFinishing());
		final ListView list = (ListView) songs.get().findViewById(R.id.music_info_list);
		Wait.until(() -> rows(list) == 28);
	}

	@Test
	public void aDownloadThatCannotBeSavedIsReportedAsFailed() throws Exception {
		// StandIn.setPaid(true) makes the carrier answer paid, so the download goes past payment.
		StandIn.setPaid(true);
		// a file where the download folder should be: the song can't be saved
		assertTrue(new File(Environment.getExternalStorageDirectory(), "music").createNewFile());
		ListView list = (ListView) chartSongs().get().findViewById(R.id.music_info_list);
		list.getAdapter().getView(0, null, list).findViewById(R.id.download).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The save failure is expected to surface as the network error toast.
		Wait.until(() -> "网络连接错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void searchPagesAndANewKeywordStartsOver() {
		SearchSongActivity search = openTab(R.id.radio_button1, SearchSongActivity.class);
		final ListView list = (ListView) search.findViewById(R.id.song_list);
		TextView key = (TextView) search.findViewById(R.id.edit_song);
		key.setText("群星");
		search.findViewById(R.id.search).performClick();
		Wait.until(() -> rows(list) == 28);
		((View) ReflectionHelpers.getField(search, "loadMoreButton")).performClick();
		Wait.until(() -> rows(list) == 34);

		key.setText("林小舟");
		search.findViewById(R.id.search).performClick();
		// 4 rows, not 34 plus 4: a new keyword replaces the list and paging starts again from page
		// 1.
		Wait.until(() -> rows(list) == 4);
		for (int i = 0; i < 4; i++) {
			// Every row of the new result must belong to the searched singer.
			assertEquals("林小舟", ((MusicInfo) list.getAdapter().getItem(i)).getSingerName());
		}
	}
}
