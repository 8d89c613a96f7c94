/*
 * Checks that a login saved through AppContext is read back by a second AppContext attached to the
 * same base context. The saved login carries the profile fields that userCenter adds. After
 * cleanLoginInfo, a later instance reads an empty token and a zero address id. The single test
 * runs in a fixed sequence: empty token at start, login, two saves, reads from fresh instances,
 * then logout.
 */
package com.welrimex.guaten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.welrimex.guaten.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The stored login: it outlives the AppContext that saved it, and logging out empties it. */
@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    /**
     * Builds a second AppContext and attaches the running application's base context through
     * reflection, so what its getLoginInfo returns shows what survived outside the first instance.
     */
    private static AppContext restarted() {
        AppContext fresh = new AppContext();
        ReflectionHelpers.callInstanceMethod(fresh, "attachBaseContext",
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        return fresh;
    }

    @Test
    public void loginSurvivesARestartUntilLogout() throws Exception {
        TestSupport.awaitServer();
        AppContext ac = (AppContext) RuntimeEnvironment.getApplication();
        assertEquals("", ac.getLoginInfo().getToken_id());

        User login = ac.login("13800000000", "123456");
        ac.saveLoginInfo(login);
        User info = ac.userCenter(login.getToken_id());
        // userCenter's answer is saved in place of the login, so the login's token is copied onto
        // it first; the token assertion on the restarted instance depends on this.
        info.setToken_id(login.getToken_id());
        ac.saveLoginInfo(info);

        User stored = restarted().getLoginInfo();
        assertEquals(login.getToken_id(), stored.getToken_id());
        assertEquals("wang@example.com", stored.getEmail());
        assertNotEquals(0, stored.getAddress_id());
        assertEquals(info.getPay_points(), stored.getPay_points());
        assertEquals("王先生", stored.getConsignee());
        assertEquals("13800000000", stored.getAddress_phone());
        assertEquals("北京北京东城区东直门大街1号", stored.getAddress_detail());
        assertEquals(ac.getAppId(), restarted().getAppId());

        ac.cleanLoginInfo();
        User out = restarted().getLoginInfo();
        assertEquals("", out.getToken_id());
        assertEquals(0, out.getAddress_id());
    }
}
