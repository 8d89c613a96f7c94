/*
 * Covers the cart tab for a new user whose address and cart are filled through AppContext calls
 * before the UI opens. Checking rows and changing counts update the total in tv_count. In edit
 * mode, delete removes the selected rows after a confirm dialog. Checkout opens
 * ConfirmOrderActivity and then the order detail. Each payment attempt ends unpaid, which the
 * tests confirm by reading the order list back through AppContext. The fields ac, user and main
 * are set by setUp and cart() and shared by later steps; total() reads main, so main must be
 * assigned first.
 */
package com.welrimex.guaten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welrimex.guaten.activity.ConfirmOrderActivity;
import com.welrimex.guaten.activity.KuaiQianPayActivity;
import com.welrimex.guaten.activity.LoginActivity;
import com.welrimex.guaten.activity.MainActivity;
import com.welrimex.guaten.activity.OrderDetailActivity;
import com.welrimex.guaten.bean.Order;
import com.welrimex.guaten.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The cart tab, checkout and payment (the payment services answer unpaid), and the order's detail. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    private AppContext ac;
    private User user;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.awaitServer();
        ac = (AppContext) RuntimeEnvironment.getApplication();
    }

    /** A user with an address and 西湖龙井 (168) and 红枣 (32) in the cart, on the cart tab. */
    private ListView cart() throws Exception {
        user = TestSupport.newUser(ac);
        String token = user.getToken_id();
        // The address is added before the cart tab opens; the wait below confirms that its id
        // reached the stored login.
        ac.addAddress(token, "李四", "13912345678", "25", "321", "2703", "200000", "南京东路1号", true, true);
        ac.getAddCart(token, 3, 1);
        ac.getAddCart(token, 17, 1);
        main = TestSupport.cartTab(2);
        // The address id in the stored login is filled in after the tab opens, so the test waits
        // for it before the confirmation screen asserts the address.
        TestSupport.waitUntil("the stored address", () -> ac.getLoginInfo().getAddress_id() != 0);
        return (ListView) main.findViewById(R.id.list_view);
    }

    private String total() {
        return TestSupport.text(main, R.id.tv_count);
    }

    @Test
    public void changeDeleteAndCheckOutPayingWithAlipay() throws Exception {
        ListView list = cart();
        // Row 0 is 西湖龙井 at 168, so checking it alone makes the total ¥168.0, and one more unit
        // makes 2 × 168 = ¥336.0.
        list.getChildAt(0).findViewById(R.id.iv_check).performClick();
        assertEquals("¥168.0", total());
        list.getChildAt(0).findViewById(R.id.add).performClick();
        TestSupport.waitUntil("the total of two", () -> "¥336.0".equals(total()));

        // Unchecking row 0 before entering edit mode and checking row 1 leaves only 红枣 selected
        // for the delete.
        list.getChildAt(0).findViewById(R.id.iv_check).performClick();
        main.findViewById(R.id.tv_edit).performClick();
        list.getChildAt(1).findViewById(R.id.iv_check).performClick();
        main.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        TestSupport.waitUntil("one row left", () -> list.getChildCount() == 1);
        // The remaining 西湖龙井 row is no longer checked, so the total drops to ¥0.0.
        assertEquals("¥0.0", total());
        assertEquals("西湖龙井", TestSupport.text(list.getChildAt(0), R.id.goods_name));

        main.findViewById(R.id.tv_edit).performClick();
        list.getChildAt(0).findViewById(R.id.iv_check).performClick();
        main.findViewById(R.id.commit).performClick();
        TestSupport.waitUntil("the confirmation", () -> TestSupport.peekNext(main) != null);
        // The controller is kept so the confirmation can be paused and resumed later; after that
        // it has started OrderDetailActivity.
        ActivityController<ConfirmOrderActivity> controller = Robolectric.buildActivity(
                ConfirmOrderActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ConfirmOrderActivity confirm = controller.get();
        assertEquals("李四", TestSupport.text(confirm, R.id.address_name));
        // The confirmation shows 346.0, which is 10.0 more than the goods' 336.0 that the order
        // records as goods_amount below.
        assertEquals("¥346.0元", TestSupport.text(confirm, R.id.tv_count));
        confirm.findViewById(R.id.commit).performClick();
        TestSupport.waitForToast("支付失败");

        // The new user's first listed order is the one just placed, and pay_status 0 shows it
        // stayed unpaid after the failed payment.
        Order order = ac.getMyOrderList(user.getToken_id(), 1).getOrderlist().get(0);
        assertEquals(0, order.getPay_status());
        assertEquals(336.0, order.getGoods_amount(), 0.001);

        controller.pause().resume();
        OrderDetailActivity detail = TestSupport.next(confirm, OrderDetailActivity.class);
        TestSupport.waitUntil("the order", () -> TestSupport.text(detail, R.id.order_sn).contains(order.getOrder_sn()));
        assertEquals("待付款", TestSupport.text(detail, R.id.order_status));
        assertEquals("李四", TestSupport.text(detail, R.id.address_name));
    }

    @Test
    public void theQuantityDialogSetsTheCount() throws Exception {
        ListView list = cart();
        list.getChildAt(1).findViewById(R.id.select_count).performClick();
        // The dialog's EditText has the same id, select_count, as the row's count view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.select_count)).setText("4");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil("the new count", () -> "4".equals(TestSupport.text(list.getChildAt(1), R.id.select_count)));
        // The server's copy is checked too: row 1 of the goods list now has 4.
        assertEquals(4, ac.getGoodsList(user.getToken_id()).getGoodslist().get(1).getGoods_number());
    }

    /** Also after a failed change brought the error view and its reload: the reloaded goods start unselected. */
    @Test
    public void deletingWithNothingSelectedShowsTheError() throws Exception {
        ListView list = cart();
        // Row 0 is checked before the failure so the test can show that the reload dropped the
        // selection; with nothing selected, delete brings the 操作失败 dialog.
        list.getChildAt(0).findViewById(R.id.iv_check).performClick();
        TestSupport.failThenReload(() -> {
            list.getChildAt(0).findViewById(R.id.add).performClick();
            return main;
        });
        TestSupport.waitUntil("the cart again", () -> main.findViewById(R.id.list_view) != null
                && ((ListView) main.findViewById(R.id.list_view)).getChildCount() == 2);
        main.findViewById(R.id.tv_edit).performClick();
        main.findViewById(R.id.delete).performClick();
        assertEquals("操作失败", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_text)).getText().toString());
        // Both goods remain on the server, so the refused delete removed nothing.
        assertEquals(2, ac.getGoodsList(user.getToken_id()).getGoodslist().size());
    }

    @Test
    public void otherPaymentsAnswerUnpaid() throws Exception {
        ListView list = cart();
        list.getChildAt(0).findViewById(R.id.iv_check).performClick();
        main.findViewById(R.id.commit).performClick();
        TestSupport.waitUntil("the confirmation", () -> TestSupport.peekNext(main) != null);
        ConfirmOrderActivity confirm = TestSupport.next(main, ConfirmOrderActivity.class);
        // Choosing 微信 fails before any order is placed, so the order list stays empty; KuaiQian
        // does place an order, its page is already finishing, and the order stays unpaid.
        confirm.findViewById(R.id.weixin).performClick();
        confirm.findViewById(R.id.commit).performClick();
        TestSupport.waitForToast("你还没有安装微信");
        assertTrue(ac.getMyOrderList(user.getToken_id(), 1).getOrderlist().isEmpty());

        confirm.findViewById(R.id.kuaiqian).performClick();
        confirm.findViewById(R.id.commit).performClick();
        TestSupport.waitUntil("the KuaiQian page", () -> TestSupport.peekNext(confirm) != null);
        KuaiQianPayActivity pay = TestSupport.next(confirm, KuaiQianPayActivity.class);
        assertTrue(pay.isFinishing());
        assertEquals(0, ac.getMyOrderList(user.getToken_id(), 1).getOrderlist().get(0).getPay_status());
    }

    @Test
    public void aLoggedOutCartOpensTheLogin() {
        main = TestSupport.home();
        // Without a saved login, clicking the cart tab starts LoginActivity.
        MainActivity.mTabWidget.getChildAt(2).performClick();
        TestSupport.waitUntil("the login screen", () -> TestSupport.peekNext(main) != null);
        TestSupport.next(main, LoginActivity.class);
    }
}
