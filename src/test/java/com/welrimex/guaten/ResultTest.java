/*
 * Feeds hand-written JSON answers to the static Result parsers and checks the beans they return.
 * The cases pin down three outcomes: a full success fills the bean, an answer with a nonzero
 * errcode still yields a bean carrying errcode and errmsg, and a missing required key, a missing
 * errcode or non-JSON text makes the parser return null.
 */
package com.welrimex.guaten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welrimex.guaten.bean.Code;
import com.welrimex.guaten.bean.GoodsList;
import com.welrimex.guaten.bean.Result;
import com.welrimex.guaten.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parsing rules every screen rests on: success, an error answer, and a missing key. */
@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    @Test
    public void successFillsTheBean() {
        User u = Result.login("{\"errcode\":0,\"errmsg\":\"ok\",\"result\":{\"user_id\":12,"
                + "\"user_name\":\"13800000000\",\"alias\":\"Tom\",\"email\":\"t@x.cn\",\"token_id\":\"a1\"}}");
        assertEquals(0, u.getErrcode());
        assertEquals("a1", u.getToken_id());
        assertEquals("Tom", u.getAlias());
        // The JSON has no address object, yet getAddress() is non-null and its id reads 0, so
        // callers can read it without a null check.
        assertEquals(0, u.getAddress().getAddress_id());
    }

    @Test
    public void errorAnswerKeepsOnlyErrcodeAndMessage() {
        User u = Result.login("{\"errcode\":2,\"errmsg\":\"用户名或密码错误\"}");
        assertEquals(2, u.getErrcode());
        assertNull(u.getToken_id());
        GoodsList cart = Result.getGoodsList("{\"errcode\":1,\"errmsg\":\"请先登录\"}");
        assertEquals(1, cart.getErrcode());
        // With no result key the goods list comes back empty, not null.
        assertTrue(cart.getGoodslist().isEmpty());
        Code code = Result.getCodes("{\"errcode\":2,\"errmsg\":\"手机号已注册\"}");
        assertEquals("手机号已注册", code.getErrmsg());
    }

    @Test
    public void missingOrMistypedKeyGivesNull() {
        // A result holding only user_id makes the whole answer null rather than a partly filled
        // User.
        assertNull(Result.login("{\"errcode\":0,\"errmsg\":\"ok\",\"result\":{\"user_id\":12}}"));
        assertNull(Result.login("{\"errmsg\":\"ok\"}"));
        assertNull(Result.getCategoryList("{\"errcode\":0,\"errmsg\":\"ok\",\"result\":{}}"));
        assertNull(Result.getGoodsEvaluate("{\"errcode\":0,\"errmsg\":\"ok\"}"));
        assertNull(Result.login("<html>"));
    }
}
