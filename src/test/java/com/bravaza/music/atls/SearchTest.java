/*
 * Drives the search screens through Robolectric, with BizServiceRule wrapping each test and
 * StubServer answering the requests. The first test goes from MainActivity's search bar into
 * SearchActivity, picks a hot word, types another word, then builds a new SearchActivity to check
 * the history rows. The other tests start SearchResultActivity directly with a word in
 * EXT_FOCUS_NAME. The started helper reads the intent the previous screen queued and builds the
 * next activity from it, so each call must follow the click that launched that screen. assertSongs
 * checks every loaded row against the word and returns the row count without footers.
 */
package com.bravaza.music.atls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravaza.music.atls.model.RingItem;
import com.bravaza.music.atls.service.BizServiceRule;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.touch.player2.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.StubServer;

/** Search: hot words and typed words from Home's search bar, history, and the results screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public BizServiceRule bizService = new BizServiceRule();

    @Test
    public void hotWordAndTypedWordFromHomeSearchBarShowSongsAndKeepHistory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_psw).performClick();
        // Robolectric does not launch activities by itself, so started checks the queued intent
        // and builds SearchActivity from it.
        SearchActivity search = started(main, SearchActivity.class);

        ViewGroup words = (ViewGroup) search.findViewById(R.id.ll_keywords);
        // The hot-word views are not there right after setup, so the test waits until find locates
        // the word anywhere in the nested keyword layout.
        Wait.until(() -> find(words, "晨光") != null);
        find(words, "晨光").performClick();
        // Clicking a hot word queues a SearchResultActivity intent, and every row it then shows
        // must mention that word.
        assertSongs(started(search, SearchResultActivity.class), "晨光");

        EditText box = (EditText) search.findViewById(R.id.et_seek_hint);
        box.setText("林小舟");
        // The IME search action on the box acts as the keyboard's search key; exactly 4 matching
        // songs are expected for this word.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(4, assertSongs(started(search, SearchResultActivity.class), "林小舟"));

        // History: newest first; a row's delete removes it, the last row clears all.
        ViewGroup history = (ViewGroup) Robolectric.buildActivity(SearchActivity.class).setup().get()
                .findViewById(R.id.ll_history_keywords);
        // A second SearchActivity instance reads the history, so the history must outlive the
        // first screen; the typed word was searched last and so comes first.
        assertEquals("林小舟", keyword(history, 0));
        assertEquals("晨光", keyword(history, 1));
        // Deleting the hot word's row leaves 2 children: the remaining keyword row and a trailing
        // row, which the next click uses to clear everything.
        history.getChildAt(1).findViewById(R.id.delete).performClick();
        assertEquals(2, history.getChildCount());
        assertEquals("林小舟", keyword(history, 0));
        history.getChildAt(1).performClick();
        // Clearing hides the whole history container instead of leaving an empty one.
        assertEquals(View.GONE, history.getVisibility());
    }

    @Test
    public void newSearchFromResultBoxWithNoMatchShowsNoDataHint() {
        // EXT_FOCUS_NAME opens the results screen already searching for the given word, which
        // skips SearchActivity.
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra(SearchResultActivity.EXT_FOCUS_NAME, "晨光")).setup().get();
        assertSongs(result, "晨光");
        EditText box = (EditText) result.findViewById(R.id.et_seek_hint);
        // The box is prefilled with the word and the cursor sits after its last character, so
        // selectionStart equals the word's length.
        assertEquals("晨光".length(), box.getSelectionStart());

        box.setText("没有这首歌");
        // tx_select_music runs a new search from the result screen's own box.
        result.findViewById(R.id.tx_select_music).performClick();
        // The hint view may not exist until the empty result is shown, so it is null-checked
        // before its text is compared with the no_data string.
        Wait.until(() -> result.findViewById(R.id.tv_error_hint) != null
                && ((TextView) result.findViewById(R.id.tv_error_hint)).getText().toString()
                .equals(result.getString(R.string.no_data)));
        // With no rows, the list itself is hidden and only the hint remains.
        assertEquals(View.GONE, result.findViewById(R.id.lv_list).getVisibility());
    }

    @Test
    public void scrollingToTheListsEndLoadsTheNextPageUntilTheLast() {
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra(SearchResultActivity.EXT_FOCUS_NAME, "陈雨")).setup().get();
        // The first page for this word holds 10 songs.
        assertEquals(10, assertSongs(result, "陈雨"));
        PullToRefreshListView ptr = (PullToRefreshListView) result.findViewById(R.id.lv_list);
        ListView lv = ptr.getRefreshableView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // showDataTop's scroll to the top

        lv.setSelection(lv.getCount() - 2); // the user scrolls to the last song: pull up loads page 2 of 2
        // The adapter's count includes the pull-to-refresh footer views, so they are subtracted;
        // page 2 adds one song, for 11 in all.
        Wait.until(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() > 10);
        assertEquals(11, assertSongs(result, "陈雨"));

        // The search request count is recorded here so the next scroll can be shown to send no
        // request.
        int asked = StubServer.hits("/api/v1/search");
        lv.setSelection(lv.getCount() - 2); // page >= total_page: nothing more is asked
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // No refresh may be running either, because the last page has already been loaded.
        assertFalse(ptr.isRefreshing());
        assertEquals(asked, StubServer.hits("/api/v1/search"));
    }

    @Test
    public void loadMoreThatFailsAsksForTheSamePageNextTime() {
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra(SearchResultActivity.EXT_FOCUS_NAME, "陈雨")).setup().get();
        assertEquals(10, assertSongs(result, "陈雨"));
        ListView lv = ((PullToRefreshListView) result.findViewById(R.id.lv_list)).getRefreshableView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The ConnectivityManager shadow is switched offline, and the original NetworkInfo is kept
        // so it can be restored later.
        ConnectivityManager cm = (ConnectivityManager) result.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null); // offline: page 2 fails and the list goes back to the top
        lv.setSelection(lv.getCount() - 2);
        // The first wait sees the scroll to the end take effect; the second sees the failed load
        // send the list back to the top, so the selection must be moved again to retry.
        Wait.until(() -> lv.getFirstVisiblePosition() > 0);
        Wait.until(() -> lv.getFirstVisiblePosition() == 0);

        // Back online, the same scroll must fetch page 2 and not page 3: a total of 11 shows the
        // failed page was not counted as loaded.
        shadowOf(cm).setActiveNetworkInfo(online);
        lv.setSelection(lv.getCount() - 2);
        Wait.until(() -> lv.getAdapter().getCount() - lv.getFooterViewsCount() > 10);
        assertEquals(11, assertSongs(result, "陈雨"));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call uses up one launch; if
     * nothing was started, the null intent fails with a NullPointerException instead of an
     * assertion.
     */
    private static <T extends Activity> T started(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the results and checks that each names the word; returns how many there are. */
    private static int assertSongs(SearchResultActivity result, String word) {
        // The real ListView sits inside the PullToRefreshListView wrapper, so getRefreshableView
        // is used.
        ListView lv = ((PullToRefreshListView) result.findViewById(R.id.lv_list)).getRefreshableView();
        // Footer views count toward getCount, so the list has results only once the count is
        // larger than the number of footers.
        Wait.until(() -> lv.getAdapter().getCount() > lv.getFooterViewsCount());
        int n = lv.getAdapter().getCount() - lv.getFooterViewsCount();
        for (int i = 0; i < n; i++) {
            RingItem ring = (RingItem) lv.getAdapter().getItem(i);
            // A row passes if either its title or its singer names contain the word.
            assertTrue(ring.getTitle().contains(word) || ring.getSinger_names().contains(word));
        }
        return n;
    }

    /**
     * Searches depth-first and returns the first TextView whose whole text equals the given text,
     * checking each child before descending into it; returns null if nothing matches.
     */
    private static View find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return child;
            }
            View found = child instanceof ViewGroup ? find((ViewGroup) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String keyword(ViewGroup history, int row) {
        // Reads the keyword TextView of the history row at that index; a row without one would
        // throw a NullPointerException.
        return ((TextView) history.getChildAt(row).findViewById(R.id.keyword)).getText().toString();
    }
}
