/*
 * Exercises browsing from the main screen. Tab 1 opens LeftDrawerCategeryActivity, where a tap on
 * a row of its category list fills the grid with subcategories or goods. A subcategory opens
 * CategeryGoodsActivity, a global-buy tile opens GlobalBuyActivity, and the home tab's banner
 * pager is refreshed. Each test starts from TestSupport.home() after awaitServer. The helpers
 * categories, tapCategory and gridCount all act on the one LeftDrawerCategeryActivity a test
 * opened. Paging is checked through item counts that follow from the server's data, such as 8 then
 * 10 goods for one category.
 */
package com.welrimex.guaten;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrimex.guaten.activity.CategeryGoodsActivity;
import com.welrimex.guaten.activity.GlobalBuyActivity;
import com.welrimex.guaten.activity.LeftDrawerCategeryActivity;
import com.welrimex.guaten.activity.MainActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Browsing goods: the categories tab, a subcategory's goods, the home's banner and global-buy tiles. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Main screen opened in setUp; each test starts its navigation from it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.awaitServer();
        main = TestSupport.home();
    }

    /**
     * Clicks the second tab of the static tab widget, takes the started LeftDrawerCategeryActivity
     * and waits until the grid shows the first category's 2 subcategories, so callers get an
     * activity whose first load has finished.
     */
    private LeftDrawerCategeryActivity categories() {
        MainActivity.mTabWidget.getChildAt(1).performClick();
        LeftDrawerCategeryActivity ld = TestSupport.next(main, LeftDrawerCategeryActivity.class);
        TestSupport.waitUntil("the first category's subcategories", () -> {
            GridView grid = (GridView) ld.findViewById(R.id.gridview);
            return grid != null && grid.getAdapter().getCount() == 2;
        });
        return ld;
    }

    private static void tapCategory(LeftDrawerCategeryActivity ld, int position) {
        ListView list = (ListView) ld.findViewById(R.id.cate_listview);
        // performItemClick needs the row view as well as its position; the position is also passed
        // as the row id.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static int gridCount(LeftDrawerCategeryActivity ld) {
        GridView grid = (GridView) ld.findViewById(R.id.gridview);
        // Returns -1 when no grid is in the layout, so a waitUntil comparing counts keeps polling
        // instead of failing with a NullPointerException.
        return grid == null ? -1 : grid.getAdapter().getCount();
    }

    @Test
    public void aCategoryListsItsGoodsAndTheNextPage() {
        LeftDrawerCategeryActivity ld = categories();
        // Row 2 is 美容美妆, whose first page holds 8 goods and whose second page adds 2 more, giving
        // 10.
        tapCategory(ld, 2);
        TestSupport.waitUntil("the first page of 美容美妆", () -> gridCount(ld) == 8);
        GridView grid = (GridView) ld.findViewById(R.id.gridview);
        // Selecting the last of the 8 items scrolls the grid to its bottom, so the upward pull of
        // -600 on refresh_view comes from the end of the list, as a pull to load more.
        grid.setSelection(7);
        TestSupport.waitUntil("the end of the page", () -> !grid.canScrollVertically(1));
        TestSupport.pull(ld.findViewById(R.id.refresh_view), -600);
        TestSupport.waitUntil("the second page", () -> gridCount(ld) == 10);
    }

    /** Also when its load failed and the error view's reload loads it again. */
    @Test
    public void aCategoryWithSubcategoriesStaysSelected() {
        LeftDrawerCategeryActivity ld = categories();
        tapCategory(ld, 1);
        kitchenSelected(ld);
        // The closure repeats the tap so failThenReload can trigger the same load while it fails
        // and again through the reload; afterwards row 1 must still be highlighted.
        TestSupport.failThenReload(() -> {
            tapCategory(ld, 1);
            return ld;
        });
        kitchenSelected(ld);
    }

    /** 品质厨房 (row 1) is highlighted and its subcategories fill the grid. */
    private static void kitchenSelected(LeftDrawerCategeryActivity ld) {
        TestSupport.waitUntil("品质厨房's subcategories", () -> {
            ListView list = (ListView) ld.findViewById(R.id.cate_listview);
            // The list is null-checked because it may be absent from the layout during the wait; a
            // selected row is recognized by its text colour, rgb(117, 174, 2).
            return list != null && ((TextView) list.getChildAt(1).findViewById(R.id.cate_tv))
                    .getCurrentTextColor() == Color.rgb(117, 174, 2);
        });
        GridView grid = (GridView) ld.findViewById(R.id.gridview);
        assertEquals("厨具", TestSupport.text(grid.getChildAt(0), R.id.goods_name));
    }

    @Test
    public void aSubcategoryOpensItsGoodsPageByPage() {
        LeftDrawerCategeryActivity ld = categories();
        GridView grid = (GridView) ld.findViewById(R.id.gridview);
        // Tapping the first subcategory opens its goods; the title 茶叶 and the counts of 8, then 12
        // after scrolling, come from the server's data.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        CategeryGoodsActivity goods = TestSupport.next(ld, CategeryGoodsActivity.class);
        assertEquals("茶叶", TestSupport.text(goods, R.id.title_tv));
        TestSupport.waitUntil("the first page of 茶叶", () -> goods.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) goods.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 8);
        RecyclerView list = (RecyclerView) goods.findViewById(R.id.recycler_view);
        // Scrolling 10000 pixels reaches the last row, which is what starts the second page's
        // load.
        list.scrollBy(0, 10000);
        TestSupport.waitUntil("the second page", () -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void refreshedOnItsLastPageTheBannerTurnsOnFromTheFirst() {
        ViewPager banner = (ViewPager) main.findViewById(R.id.viewpager);
        // Jumps without animation to page 3, which the test name calls the last page. After the
        // pull, a new adapter must replace the old one and paging must turn on from the first
        // page, so the next page is 1.
        banner.setCurrentItem(3, false);
        PagerAdapter before = banner.getAdapter();
        TestSupport.pull(main.findViewById(R.id.refresh_layout), 600);
        TestSupport.waitUntil("the new banner", () -> banner.getAdapter() != before);
        TestSupport.waitUntil("the next banner page", () -> banner.getCurrentItem() == 1);
        LinearLayout dots = (LinearLayout) main.findViewById(R.id.ll_points);
        // Exactly one dot, the one for page 1, may be enabled.
        for (int i = 0; i < dots.getChildCount(); i++) {
            assertEquals(i == 1, dots.getChildAt(i).isEnabled());
        }
    }

    @Test
    public void pulledAndLeftAtOnceTheHomeTabLoadsNothingAfter() {
        // The pull starts a refresh and the tab switches at once; idling the main looper for 2
        // seconds lets any late callback run, and the test passes as long as none of them throws.
        TestSupport.pull(main.findViewById(R.id.refresh_layout), 600);
        MainActivity.mTabWidget.getChildAt(3).performClick();
        TestSupport.waitUntil("the me tab", () -> main.findViewById(R.id.my_setting) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void aGlobalBuyTileListsItsGoodsPageByPage() {
        // rl_yssp is the 养生食品 tile; its list shows 16 goods at first, and a further scroll adds
        // the last 4.
        main.findViewById(R.id.rl_yssp).performClick();
        GlobalBuyActivity buy = TestSupport.next(main, GlobalBuyActivity.class);
        assertEquals("养生食品", TestSupport.text(buy, R.id.title_tv));
        TestSupport.waitUntil("the first 16 goods", () -> buy.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) buy.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 16);
        RecyclerView list = (RecyclerView) buy.findViewById(R.id.recycler_view);
        list.scrollBy(0, 20000);
        TestSupport.waitUntil("the last 4", () -> list.getAdapter().getItemCount() == 20);
    }
}
