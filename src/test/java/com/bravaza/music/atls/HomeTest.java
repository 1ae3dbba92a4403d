/*
 * Tests the Home and Channel tabs of MainActivity, and HomeListActivity, against the song and
 * category answers of StubServer. Pages live in a ViewPager whose fragments are looked up by pager
 * tag; the song rows sit in a PullToRefreshListView whose adapter is wrapped in a
 * HeaderViewListAdapter. The helpers list, adapter and ids unwrap those layers, so every test can
 * compare the loaded song ids or row counts. Lists are filled asynchronously, so each assertion
 * waits on a condition with Wait.until. Pulling up loads the next page of ten until the server has
 * no more; pulling down reloads from the first page.
 */
package com.bravaza.music.atls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravaza.music.atls.adapter.HomeListAdapter;
import com.bravaza.music.atls.fragment.HomeListFragment;
import com.bravaza.music.atls.service.BizServiceRule;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.touch.player2.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer;

/** Home tab (ranking and category tabs of paged song lists) and Channel tab (category grid → list). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The song ids the server returns for category 101. They are compared as a set both on the
     * fourth Home page and on the category screen opened from the Channel grid.
     */
    static final Set<Integer> CAT_101 = new HashSet<>(Arrays.asList(1, 7, 12, 13, 19, 24, 25));

    @Rule
    public BizServiceRule bizService = new BizServiceRule();

    static ListView list(android.view.View root) {
        // The pull-to-refresh widget wraps the ListView that actually holds the adapter.
        return ((PullToRefreshListView) root.findViewById(R.id.lv_list)).getRefreshableView();
    }

    static HomeListAdapter adapter(ListView lv) {
        // The adapter set on the ListView is a HeaderViewListAdapter; the song adapter is the one
        // it wraps.
        return (HomeListAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    /**
     * Collecting into a set makes the comparison ignore row order, and repeated ids count once.
     */
    static Set<Integer> ids(HomeListAdapter a) {
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < a.getCount(); i++) {
            ids.add(a.getItem(i).getId());
        }
        return ids;
    }

    static HomeListActivity openCategory(int cateId, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeListActivity.class)
                .putExtra("cate_id", cateId).putExtra("name", name);
        return Robolectric.buildActivity(HomeListActivity.class, intent).setup().get();
    }

    @Test
    public void categoryScreenShowsOneListAfterRotation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeListActivity.class)
                .putExtra("cate_id", 101).putExtra("name", "流行");
        ActivityController<HomeListActivity> c = Robolectric.buildActivity(HomeListActivity.class, intent).setup();
        c.recreate();
        assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.fl_fragment)).getChildCount());
    }

    private static Fragment page(FragmentActivity a, int i) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>"; the lookup
        // returns null until that page has been created.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
    }

    @Test
    public void homeShowsRankingTabsAndCategoryTabsWithTheServersSongs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // three fixed rankings, then the categories of type 1
        Wait.until(() -> pager.getAdapter().getCount() == 6);
        String[] titles = {"最热", "最新", "分享榜", "流行", "轻音乐", "搞笑"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }
        // Page 3 is the first category tab, 流行, which comes after the three rankings and holds the
        // songs of category 101.
        Wait.until(() -> page(main, 3) != null && page(main, 3).getView() != null
                && adapter(list(page(main, 3).getView())).getCount() > 0);
        assertEquals(CAT_101, ids(adapter(list(page(main, 3).getView()))));

        // 最热: the first page of 25 songs, most listened first, shown as numbered rows
        ListView hot = list(page(main, 0).getView());
        // The first request returns ten rows; at least one child must be laid out before row views
        // are read.
        Wait.until(() -> adapter(hot).getCount() == 10 && hot.getChildCount() > 0);
        HomeListAdapter a = adapter(hot);
        // Only the first two rows are compared, enough to show the order is by listen count,
        // highest first.
        assertTrue(a.getItem(0).getTotal_listen() >= a.getItem(1).getTotal_listen());
        // Row numbering starts at 1, not 0.
        assertEquals("1", ((TextView) hot.getChildAt(0).findViewById(R.id.tv_count)).getText().toString());
        assertTrue(((TextView) hot.getChildAt(0).findViewById(R.id.tv_music_name)).getText().toString()
                .startsWith(a.getItem(0).getTitle()));

        main.findViewById(R.id.rl_psw).performClick(); // the search bar
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void channelTabShowsEachCategoryOnceAfterItsViewIsBuiltAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_channel).performClick();
        Wait.until(() -> ((GridView) main.findViewById(R.id.gv_category)).getAdapter().getCount() == 6);
        // The Channel fragment is held in a private field of MainActivity, so it is read by
        // reflection.
        Fragment channel = ReflectionHelpers.getField(main, "mFragmentChannel");
        FragmentManager fm = main.getSupportFragmentManager();
        // Detaching and then attaching the fragment destroys and rebuilds its view;
        // executePendingTransactions runs each step right away, so the rebuild has happened before
        // the wait.
        fm.beginTransaction().detach(channel).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(channel).commit();
        fm.executePendingTransactions();
        Wait.idle(1000); // the new view's category answer has come back
        // Six, not twelve: the rebuilt view must not add the categories again to the ones already
        // loaded.
        assertEquals(6, ((GridView) main.findViewById(R.id.gv_category)).getAdapter().getCount());
    }

    @Test
    public void pullUpLoadsNextPagesUntilTheLastAndPullDownReloads() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wait.until(() -> page(main, 0) != null && page(main, 0).getView() != null
                && adapter(list(page(main, 0).getView())).getCount() == 10);
        HomeListFragment hot = (HomeListFragment) page(main, 0);
        PullToRefreshListView ptr = (PullToRefreshListView) hot.getView().findViewById(R.id.lv_list);
        HomeListAdapter a = adapter(ptr.getRefreshableView());
        // BOTH lets the user pull down to reload and pull up to load more while further pages
        // remain.
        assertEquals(PullToRefreshBase.Mode.BOTH, ptr.getMode());

        // Pages hold ten songs: the first load gives 10, the next pull 20, and the one after that
        // 25, a short page that marks the end.
        hot.onPullUpToRefresh(ptr);
        Wait.until(() -> a.getCount() == 20);
        hot.onPullUpToRefresh(ptr);
        Wait.until(() -> a.getCount() == 25);
        // After the short last page only pull-down is left, so no request is made past the end.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ptr.getMode());

        // Pulling down drops the loaded pages and starts again from the first ten, which turns
        // pull-up back on.
        hot.onPullDownToRefresh(ptr);
        Wait.until(() -> a.getCount() == 10);
        assertEquals(PullToRefreshBase.Mode.BOTH, ptr.getMode());
    }

    @Test
    public void emptyListShowsAHintThatReloadsWhenTapped() {
        // Category 999 gets no songs, so the list shows the error hint instead of rows.
        Activity a = openCategory(999, "空");
        Wait.until(() -> a.findViewById(R.id.tv_error_hint) != null
                && "没有数据".equals(((TextView) a.findViewById(R.id.tv_error_hint)).getText().toString()));
        // The hit count before the tap is taken, so the wait checks that a tap sends exactly one
        // new song request.
        int before = StubServer.hits("/api/v1/song");
        a.findViewById(R.id.tv_error_hint).performClick();
        Wait.until(() -> StubServer.hits("/api/v1/song") == before + 1);
    }

    @Test
    public void channelGridOpensTheCategorysSongList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_channel).performClick();
        GridView grid = (GridView) main.findViewById(R.id.gv_category);
        Wait.until(() -> grid.getAdapter().getCount() == 6 && grid.getChildCount() > 0);
        // The first grid cell is category 流行, whose screen should list CAT_101.
        assertEquals("流行", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The grid click starts HomeListActivity; the recorded intent carries the category to that
        // screen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeListActivity.class.getName(), intent.getComponent().getClassName());
        HomeListActivity category = Robolectric.buildActivity(HomeListActivity.class, intent).setup().get();
        assertEquals("流行", ((TextView) category.findViewById(R.id.tv_header_title)).getText().toString());
        ListView lv = list(category.getWindow().getDecorView());
        Wait.until(() -> adapter(lv).getCount() > 0);
        assertEquals(CAT_101, ids(adapter(lv)));
    }
}
