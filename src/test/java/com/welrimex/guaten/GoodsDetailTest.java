/*
 * Drives GoodsDetailActivity opened from the home tab, either from a best-seller cell or from the
 * first banner page. bannerGoods expects that page to be 云南普洱茶, goods id 1, priced 89.0. Tests add
 * to the cart, collect, buy now or page through comments. They check results on screen and by
 * reading the account back through AppContext with the token of a user that TestSupport.newUser
 * creates. loggedOutAddingToTheCartAsksForTheLogin runs without calling newUser and expects the
 * login screen. Each waitUntil covers a load that finishes after the click has returned.
 */
package com.welrimex.guaten;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welrimex.guaten.activity.CommentsListActivity;
import com.welrimex.guaten.activity.ConfirmOrderActivity;
import com.welrimex.guaten.activity.GoodsDetailActivity;
import com.welrimex.guaten.activity.LoginActivity;
import com.welrimex.guaten.activity.MainActivity;
import com.welrimex.guaten.bean.Goods;
import com.welrimex.guaten.bean.User;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The goods detail screen from the home tab: prices, cart, collection and comments. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {

    private AppContext ac;
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.awaitServer();
        ac = (AppContext) RuntimeEnvironment.getApplication();
    }

    private void home() {
        main = TestSupport.home();
    }

    /** The first banner is the goods 云南普洱茶. */
    private GoodsDetailActivity bannerGoods() {
        home();
        ViewPager banner = (ViewPager) main.findViewById(R.id.viewpager);
        // Clicking child 0 needs a built page, so the test waits for both an adapter and at least
        // one child view.
        TestSupport.waitUntil("the banner", () -> banner.getAdapter() != null && banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        GoodsDetailActivity detail = TestSupport.next(main, GoodsDetailActivity.class);
        // An empty name means the detail is still loading.
        TestSupport.waitUntil("the goods", () -> TestSupport.text(detail, R.id.goods_name).length() > 0);
        return detail;
    }

    @Test
    public void aGoodsFromTheHomeGridShowsItsNameAndPrice() {
        home();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recycler_view);
        TestSupport.waitUntil("the best sellers", () -> grid.getAdapter().getItemCount() > 0 && grid.getChildCount() > 0);
        View cell = grid.getChildAt(0);
        String name = TestSupport.text(cell, R.id.goods_name);
        // Name and price are read from the grid cell first; the detail must show the same name,
        // and its shop_price must equal the cell's goods_org_price.
        String price = TestSupport.text(cell, R.id.goods_org_price);
        cell.findViewById(R.id.goods_thumb).performClick();
        GoodsDetailActivity detail = TestSupport.next(main, GoodsDetailActivity.class);
        TestSupport.waitUntil("the goods", () -> name.equals(TestSupport.text(detail, R.id.goods_name)));
        assertEquals(price, TestSupport.text(detail, R.id.shop_price));
    }

    @Test
    public void addedToTheCartTheyShowOnTheCartTabAndItsBadge() throws Exception {
        User u = TestSupport.newUser(ac);
        home();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recycler_view);
        TestSupport.waitUntil("the best sellers", () -> grid.getChildCount() > 1);
        for (int i = 0; i < 2; i++) {
            // ShadowToast.reset clears the toasts shown so far, so the second round's 已加入购物车 can't
            // be matched by the first round's toast.
            ShadowToast.reset();
            grid.getChildAt(i).findViewById(R.id.goods_thumb).performClick();
            GoodsDetailActivity detail = TestSupport.next(main, GoodsDetailActivity.class);
            TestSupport.waitUntil("the goods", () -> TestSupport.text(detail, R.id.goods_name).length() > 0);
            detail.findViewById(R.id.add_cart).performClick();
            TestSupport.waitForToast("已加入购物车");
            TestSupport.backToMain();
        }
        // After two adds of one unit each, the cart tab's badge is visible and reads 2.
        TextView badge = (TextView) MainActivity.mTabWidget.getChildAt(2).findViewById(R.id.tab_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        MainActivity.mTabWidget.getChildAt(2).performClick();
        TestSupport.waitUntil("the cart", () -> {
            ListView list = (ListView) main.findViewById(R.id.list_view);
            return list != null && list.getChildCount() == 2;
        });

        List<Goods> rows = ac.getGoodsList(u.getToken_id()).getGoodslist();
        // Both rows are deleted by one call, with their rec_ids joined by a comma, as in "5,6";
        // clicking the tab again reloads the cart, and the empty cart must hide the badge.
        ac.deleteCart(u.getToken_id(), rows.get(0).getRec_id() + "," + rows.get(1).getRec_id());
        MainActivity.mTabWidget.getChildAt(2).performClick();
        TestSupport.waitUntil("an empty cart hiding the badge", () -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void collectedItIsInTheCollectionList() throws Exception {
        User u = TestSupport.newUser(ac);
        GoodsDetailActivity detail = bannerGoods();
        detail.findViewById(R.id.collect).performClick();
        TestSupport.waitForToast("收藏成功");
        // The first entry of the collection list must be goods id 1, the banner goods.
        Goods collected = ac.getMyCollectionList(u.getToken_id(), 1).getGoodslist().get(0);
        assertEquals(1, collected.getGoods_id());
    }

    @Test
    public void buyNowGoesToTheOrderConfirmation() throws Exception {
        TestSupport.newUser(ac);
        GoodsDetailActivity detail = bannerGoods();
        detail.findViewById(R.id.buy_now).performClick();
        TestSupport.waitUntil("the confirmation", () -> TestSupport.peekNext(detail) != null);
        ConfirmOrderActivity confirm = TestSupport.next(detail, ConfirmOrderActivity.class);
        ListView list = (ListView) confirm.findViewById(R.id.list_view);
        // The confirmation lists a single row, the banner goods, and the total 89.0.
        TestSupport.waitUntil("its goods", () -> list.getChildCount() == 1);
        assertEquals("云南普洱茶", TestSupport.text(list.getChildAt(0), R.id.goods_name));
        assertEquals("¥89.0元", TestSupport.text(confirm, R.id.tv_count));
    }

    @Test
    public void loggedOutAddingToTheCartAsksForTheLogin() {
        GoodsDetailActivity detail = bannerGoods();
        detail.findViewById(R.id.add_cart).performClick();
        TestSupport.waitUntil("the login screen", () -> TestSupport.peekNext(detail) != null);
        TestSupport.next(detail, LoginActivity.class);
    }

    @Test
    public void itsCommentsListShowsTheNextPageAndComesBackOnTheFirst() {
        GoodsDetailActivity detail = bannerGoods();
        detail.findViewById(R.id.comments).performClick();
        // The controller is kept so the comments screen can be paused and resumed below.
        ActivityController<CommentsListActivity> controller = TestSupport.nextController(detail, CommentsListActivity.class);
        CommentsListActivity comments = controller.get();
        TestSupport.waitUntil("the first page", () -> {
            ListView list = (ListView) comments.findViewById(R.id.listview);
            return list != null && list.getAdapter().getCount() == 8;
        });
        assertEquals("味道醇厚，很好喝。", TestSupport.text(((ListView) comments.findViewById(R.id.listview)).getChildAt(0), R.id.content));
        // The list returned by pullTheNextPage is used for the wait: 8 comments on the first page,
        // 10 after the second.
        ListView list = TestSupport.pullTheNextPage(comments);
        TestSupport.waitUntil("the second page", () -> list.getAdapter().getCount() == 10);

        // After a pause and resume, the list must go back from 10 to the first page's 8.
        controller.pause().resume();
        TestSupport.waitUntil("the first page again", () ->
                ((ListView) comments.findViewById(R.id.listview)).getAdapter().getCount() == 8);

        // A failed next-page load, followed by the error view's reload, must also leave just the
        // first page's 8 comments.
        TestSupport.failThenReload(() -> {
            TestSupport.pullTheNextPage(comments);
            return comments;
        });
        TestSupport.waitUntil("the list after the reload", () -> comments.findViewById(R.id.listview) != null);
        assertEquals(8, ((ListView) comments.findViewById(R.id.listview)).getAdapter().getCount());
    }
}
