/*
 * Tests the me tab's order screens against data built through AppContext. One test places a new
 * user's order by calling addAddress, getAddCart, getShoppingPrice and getOrder in that sequence;
 * others log in as an existing account whose orders 3 and 4 are read by id. An order follows from
 * MyOrderActivity to a failed payment. A shipped order goes through OrderDeliveryActivity's steps,
 * receipt and GoodsEvaluateActivity. Further tests cover the reload after a network failure, row
 * reuse in the evaluation list and the empty undelivered state. Where an effect is not on screen,
 * the test reads the server's copy back through AppContext.
 */
package com.welrimex.guaten;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.welrimex.guaten.activity.GoodsEvaluateActivity;
import com.welrimex.guaten.activity.MainActivity;
import com.welrimex.guaten.activity.MyOrderActivity;
import com.welrimex.guaten.activity.MyUndeliveryActivity;
import com.welrimex.guaten.activity.OrderDeliveryActivity;
import com.welrimex.guaten.bean.Goods;
import com.welrimex.guaten.bean.Order;
import com.welrimex.guaten.bean.User;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Orders from the me tab: all orders, the undelivered ones, their delivery steps and evaluation. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    private AppContext ac;
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.awaitServer();
        ac = (AppContext) RuntimeEnvironment.getApplication();
    }

    @Test
    public void anOrderFromCheckoutIsInMyOrdersAndPaysUnpaid() throws Exception {
        User u = TestSupport.newUser(ac);
        String token = u.getToken_id();
        ac.addAddress(token, "李四", "13912345678", "6", "76", "693", "510000", "天河路1号", true, true);
        // The address id is read back because getShoppingPrice and getOrder take it; getAddCart's
        // errcode must be 0 before the cart row's rec_id is read.
        int address = ac.getAddressList(token).getGoodslist().get(0).getAddress_id();
        assertEquals(0, ac.getAddCart(token, 30, 1).getErrcode());
        String recId = ac.getGoodsList(token).getGoodslist().get(0).getRec_id() + "";
        ac.getShoppingPrice(token, recId, address);
        // The order is placed with 0 and "alipay" as given; its order_id is used below to get the
        // order_sn the row must show.
        Order order = ac.getOrder(token, recId, 0, "alipay", address);

        main = TestSupport.meTab();
        main.findViewById(R.id.my_order).performClick();
        MyOrderActivity orders = TestSupport.next(main, MyOrderActivity.class);
        TestSupport.waitUntil("the order", () -> {
            RecyclerView list = (RecyclerView) orders.findViewById(R.id.recycler_view);
            return list != null && list.getChildCount() == 1;
        });
        View row = ((RecyclerView) orders.findViewById(R.id.recycler_view)).getChildAt(0);
        // The row's order_time view shows 订单编号 followed by the order_sn that getMyOrderDetail
        // returns for the placed order's id.
        assertEquals("订单编号：" + ac.getMyOrderDetail(token, order.getOrder_id()).getOrderlist().get(0).getOrder_sn(),
                TestSupport.text(row, R.id.order_time));
        assertEquals("待付款", TestSupport.text(row, R.id.order_status));
        row.findViewById(R.id.order_payment).performClick();
        // Paying from the list fails like checkout's payment, and pay_status stays 0.
        TestSupport.waitForToast("支付失败");
        assertEquals(0, ac.getMyOrderList(token, 1).getOrderlist().get(0).getPay_status());
    }

    @Test
    public void theShippedOrderIsReceivedAndEvaluated() throws Exception {
        // The logged-in account's undelivered list has 2 rows, and row 0 is the shipped one.
        ac.saveLoginInfo(ac.login("13800000000", "123456"));
        main = TestSupport.meTab();
        main.findViewById(R.id.my_undelivery).performClick();
        MyUndeliveryActivity undelivered = TestSupport.next(main, MyUndeliveryActivity.class);
        TestSupport.waitUntil("the paid orders not received", () -> {
            ListView list = (ListView) undelivered.findViewById(R.id.listview);
            return list != null && list.getChildCount() == 2;
        });
        ListView list = (ListView) undelivered.findViewById(R.id.listview);
        View shipped = list.getChildAt(0);
        assertEquals("已发货", TestSupport.text(shipped, R.id.order_status));

        shipped.findViewById(R.id.order_logistics).performClick();
        OrderDeliveryActivity delivery = TestSupport.next(undelivered, OrderDeliveryActivity.class);
        TestSupport.waitUntil("the shipment", () -> {
            ExpandableListView steps = (ExpandableListView) delivery.findViewById(R.id.expandview);
            return steps != null && steps.getChildCount() == 1;
        });
        ExpandableListView steps = (ExpandableListView) delivery.findViewById(R.id.expandview);
        // Clicking the group expands it: one group row plus 3 step rows make 4 children, with the
        // group's status at child 0 and the steps from 派送中 at child 1 down to 已揽件 at child 3.
        steps.performItemClick(steps.getChildAt(0), 0, 0);
        TestSupport.waitUntil("its steps", () -> steps.getChildCount() == 4);
        assertEquals("发货中", TestSupport.text(steps.getChildAt(0), R.id.status));
        assertEquals("派送中", TestSupport.text(steps.getChildAt(1), R.id.context));
        assertEquals("已揽件", TestSupport.text(steps.getChildAt(3), R.id.context));

        // Confirming receipt turns row 0's button into 评论, while the same action on row 1 fails
        // with 确认收货失败.
        shipped.findViewById(R.id.order_payment).performClick();
        TestSupport.waitUntil("the receipt", () -> "评论".equals(TestSupport.text(shipped, R.id.order_payment)));
        list.getChildAt(1).findViewById(R.id.order_payment).performClick();
        TestSupport.waitForToast("确认收货失败");

        // The same button, now 评论, opens GoodsEvaluateActivity for that order's 2 goods.
        shipped.findViewById(R.id.order_payment).performClick();
        GoodsEvaluateActivity evaluate = TestSupport.next(undelivered, GoodsEvaluateActivity.class);
        ListView goods = (ListView) evaluate.findViewById(R.id.listview);
        TestSupport.waitUntil("the order's goods", () -> goods.getChildCount() == 2);
        ((EditText) goods.getChildAt(0).findViewById(R.id.evaluate)).setText("回甘很好");
        goods.getChildAt(0).findViewById(R.id.commit).performClick();
        TestSupport.waitForToast("评价成功");
        String token = ac.getLoginInfo().getToken_id();
        assertEquals("回甘很好", ac.getCommentList(token, 1, 1).getCommentslist().get(0).getContent());
        // The new comment is read back as the first of the comment list, and order 3 now reports
        // shipping_status 2.
        assertEquals(2, ac.getMyOrderDetail(token, 3).getOrderlist().get(0).getShipping_status());
    }

    /** My orders after the network fails: the reload button brings the list back. */
    @Test
    public void myOrdersComeBackAfterTheNetworkFails() throws Exception {
        ac.saveLoginInfo(ac.login("13800000000", "123456"));
        main = TestSupport.meTab();
        // failThenReload opens my orders while the network fails and returns the activity once its
        // reload has run; the wait then needs at least one row.
        MyOrderActivity orders = TestSupport.failThenReload(() -> {
            main.findViewById(R.id.my_order).performClick();
            return TestSupport.next(main, MyOrderActivity.class);
        });
        TestSupport.waitUntil("the orders", () -> {
            RecyclerView list = (RecyclerView) orders.findViewById(R.id.recycler_view);
            return list != null && list.getChildCount() > 0;
        });
    }

    /** An order with more goods than the screen holds: rows drawn again keep to their own goods. */
    @Test
    public void evaluationRowsKeepToTheirGoodsWhenScrolled() throws Exception {
        ac.saveLoginInfo(ac.login("13800000000", "123456"));
        // Order 4's goods are copied and 9 more, named 商品1 to 商品9, are added, so the list has at
        // least 10 rows and scrolling reuses row views.
        ArrayList<Goods> goods = new ArrayList<>(ac.getMyOrderDetail(ac.getLoginInfo().getToken_id(), 4)
                .getOrderlist().get(0).getGoodslist());
        for (int i = 1; i < 10; i++) {
            Goods more = new Goods();
            more.setGoods_name("商品" + i);
            goods.add(more);
        }
        // The evaluation screen is built straight from an intent, with the goods under "data" and
        // the order id under "order_id", without the navigation used above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsEvaluateActivity.class)
                .putExtra("data", goods).putExtra("order_id", 4);
        ListView list = (ListView) Robolectric.buildActivity(GoodsEvaluateActivity.class, intent).setup().get()
                .findViewById(R.id.listview);
        ((EditText) list.getChildAt(0).findViewById(R.id.evaluate)).setText("包装完好");
        // Row 0 is evaluated, so it must show evaluate_tv and hide its edit box; row 1 keeps
        // unsent text.
        list.getChildAt(0).findViewById(R.id.commit).performClick();
        TestSupport.waitForToast("评价成功");
        ((EditText) list.getChildAt(1).findViewById(R.id.evaluate)).setText("还没写完");
        // Scrolls down, then back up; after each scroll every visible row must match its own
        // position: only position 0 shows the sent evaluation, and rows past position 1 must have
        // empty boxes, not text carried over from a reused view.
        for (int dy : new int[] {5000, -5000}) {
            list.scrollListBy(dy);
            // Idling the main looper lets the list lay out the rows the scroll brought in before
            // they are checked.
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                int position = list.getFirstVisiblePosition() + i;
                View row = list.getChildAt(i);
                assertEquals(position == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.evaluate_tv).getVisibility());
                assertEquals(position == 0 ? View.GONE : View.VISIBLE, row.findViewById(R.id.evaluate).getVisibility());
                if (position > 1) {
                    assertEquals("", TestSupport.text(row, R.id.evaluate));
                }
            }
        }
        // Scrolling back by the same amount must return the list to its top.
        assertEquals(0, list.getFirstVisiblePosition());
    }

    @Test
    public void noUndeliveredOrdersSendsTheUserShopping() throws Exception {
        TestSupport.newUser(ac);
        main = TestSupport.meTab();
        main.findViewById(R.id.my_undelivery).performClick();
        MyUndeliveryActivity undelivered = TestSupport.next(main, MyUndeliveryActivity.class);
        TestSupport.waitUntil("the empty state", () -> {
            View button = undelivered.findViewById(R.id.reload_btn);
            return button != null && button.getVisibility() == View.VISIBLE;
        });
        // With no undelivered orders, the reload button reads 赶紧去逛; tapping it sets mIndex to 0,
        // the home tab, and starts MainActivity.
        assertEquals("赶紧去逛", TestSupport.text(undelivered, R.id.reload_btn));
        undelivered.findViewById(R.id.reload_btn).performClick();
        assertEquals(0, MainActivity.mIndex);
        TestSupport.next(undelivered, MainActivity.class);
    }
}
