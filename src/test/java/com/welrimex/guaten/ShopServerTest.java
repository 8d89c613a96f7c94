/*
 * Calls the shop server directly through AppContext and the static ApiClient methods, with no
 * screen involved, and checks the beans returned. The first test walks the buying path in the
 * order it needs: register, add to cart, add an address, quote the price, place the order, then
 * read the order list and the emptied cart. The second covers the birth, sex and header updates,
 * hot search and two goods detail calls.
 */
package com.welrimex.guaten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.welrimex.guaten.bean.AddressList;
import com.welrimex.guaten.bean.Goods;
import com.welrimex.guaten.bean.GoodsList;
import com.welrimex.guaten.bean.Order;
import com.welrimex.guaten.bean.OrderList;
import com.welrimex.guaten.bean.User;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stand-in shop server, through AppContext and ApiClient as the screens call them. */
@RunWith(RobolectricTestRunner.class)
public class ShopServerTest {

    private AppContext ac;

    @Before
    public void setUp() {
        TestSupport.awaitServer();
        ac = (AppContext) RuntimeEnvironment.getApplication();
    }

    @Test
    public void registerBuyAndSeeTheOrderUnpaid() throws Exception {
        User u = TestSupport.newUser(ac);
        String token = u.getToken_id();
        // Puts two of goods 3 into the new user's cart; errcode 0 means the server accepted it.
        assertEquals(0, ac.getAddCart(token, 3, 2).getErrcode());
        GoodsList cart = ac.getGoodsList(token);
        assertEquals(1, cart.getGoodslist().size());
        Goods row = cart.getGoodslist().get(0);
        assertEquals(3, row.getGoods_id());
        assertEquals(2, row.getGoods_number());

        assertEquals(0, ac.addAddress(token, "李四", "13912345678", "25", "321", "2703", "200000", "南京东路1号",
                true, true).getErrcode());
        AddressList addresses = ac.getAddressList(token);
        // A new user has only this address, so the first entry of the list is the one just added.
        int addressId = addresses.getGoodslist().get(0).getAddress_id();
        // The quote takes the cart row's rec_id as a string; for this cart the expected goods
        // amount is 168 × 2 + 10 = 346.
        Order quote = ac.getShoppingPrice(token, row.getRec_id() + "", addressId);
        assertEquals(168 * 2 + 10, quote.getGoods_amount(), 0.001);

        Order order = ac.getOrder(token, row.getRec_id() + "", 0, "alipay", addressId);
        assertEquals(0, order.getErrcode());
        // The placed order carries a nonempty pay code, yet it stays unpaid (pay_status 0) in the
        // list, and its cart row is gone.
        assertNotEquals("", order.getPay_code());
        OrderList mine = ac.getMyOrderList(token, 1);
        assertEquals(order.getOrder_id(), mine.getOrderlist().get(0).getOrder_id());
        assertEquals(0, mine.getOrderlist().get(0).getPay_status());
        assertEquals(0, ac.getGoodsList(token).getGoodslist().size());
    }

    @Test
    public void callsNoScreenMakesAreAnswered() throws Exception {
        User u = TestSupport.newUser(ac);
        String token = u.getToken_id();
        assertEquals(0, ApiClient.setBirth(ac, token, "1999-09-09", "").getErrcode());
        assertEquals(0, ApiClient.updateInfoSex(ac, token, 2, "").getErrcode());
        // The upload is checked only by errcode, so a three-byte temp file serves as the picture.
        File head = File.createTempFile("head", ".png");
        Files.write(head.toPath(), new byte[]{1, 2, 3});
        assertEquals(0, ApiClient.updateHeader(ac, token, head, "").getErrcode());
        assertFalse(ApiClient.getSearchHot(ac, token).isEmpty());
        // The push detail of goods 1 returns a Goods bean with its name filled; getGoodsDetail is
        // checked only by its errcode.
        Goods goods = ApiClient.getGoodsPushDetail(ac, token, 1);
        assertEquals("云南普洱茶", goods.getGoods_name());
        assertEquals(0, ApiClient.getGoodsDetail(ac, token, 1).getErrcode());
    }
}
