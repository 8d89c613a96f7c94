/*
 * Robolectric tests that drive the account screens starting from the main screen's me tab. They
 * cover signing up with an SMS code, logging in, a wrong password, changing and resetting a
 * password, editing the email, leaving with a double back press and checking phone numbers. Each
 * step clicks real views and then waits for a toast or a view change, since the screens answer
 * after a server call. Tests that need an existing account make one through TestSupport.newUser,
 * while the registration test makes its own random phone number.
 */
package com.welrimex.guaten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.welrimex.guaten.activity.ChangePasswordActivity;
import com.welrimex.guaten.activity.LoginActivity;
import com.welrimex.guaten.activity.LostPasswordActivity;
import com.welrimex.guaten.activity.MainActivity;
import com.welrimex.guaten.activity.RegirstActivity;
import com.welrimex.guaten.activity.SettingActivity;
import com.welrimex.guaten.activity.SettingPasswordActivity;
import com.welrimex.guaten.activity.SwitchAccountActivity;
import com.welrimex.guaten.activity.UpdateEmailActivity;
import com.welrimex.guaten.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The account from the me tab: register, login, passwords and the profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private AppContext ac;
    private MainActivity main;

    @Before
    public void setUp() {
        // Each test waits for the backend before touching the app object, since every flow below
        // talks to it.
        TestSupport.awaitServer();
        ac = (AppContext) RuntimeEnvironment.getApplication();
    }

    /** Asks for the SMS code, types what the server sent, then sets the password on the next screen. */
    private static SwitchAccountActivity codeThenPassword(Activity codeScreen, String phone, String password) {
        TestSupport.type(codeScreen, R.id.phone, phone);
        codeScreen.findViewById(R.id.code).performClick();
        // Waiting for the success toast before reading the code makes sure the request has come
        // back.
        TestSupport.waitForToast("获取验证码成功");
        // The code is read from the screen's private yzcode field by reflection, because the test
        // receives no real SMS.
        TestSupport.type(codeScreen, R.id.et_code, (String) ReflectionHelpers.getField(codeScreen, "yzcode"));
        codeScreen.findViewById(R.id.commit).performClick();
        SettingPasswordActivity set = TestSupport.next(codeScreen, SettingPasswordActivity.class);
        TestSupport.type(set, R.id.pwd, password);
        TestSupport.type(set, R.id.re_pwd, password);
        set.findViewById(R.id.commit).performClick();
        TestSupport.waitForToast("密码设置成功");
        // Setting the password leads to SwitchAccountActivity, where the caller logs in.
        return TestSupport.next(set, SwitchAccountActivity.class);
    }

    /** The code screen, once closed, no longer counts down. */
    private static void countdownStopsWith(ActivityController<? extends Activity> codeScreen) throws Exception {
        // The screen goes through pause, stop and destroy, as when the user leaves it.
        codeScreen.pause().stop().destroy();
        // The label is read after destruction. The test then sleeps past a one-second tick and
        // runs every task queued on the main thread, so a countdown that was still posting updates
        // would change the label.
        String label = TestSupport.text(codeScreen.get(), R.id.code);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(label, TestSupport.text(codeScreen.get(), R.id.code));
    }

    private static void logIn(Activity login, String phone, String password) {
        TestSupport.type(login, R.id.name, phone);
        TestSupport.type(login, R.id.psd, password);
        login.findViewById(R.id.login).performClick();
    }

    private static String newPhone() {
        // Gives an 11-digit number starting with 170: the random part is below 10^8 and
        // zero-padded, so 1230 becomes 17000001230.
        return "170" + String.format("%08d", (int) (Math.random() * 1e8));
    }

    @Test
    public void registerThenLogInAndTheMeTabShowsTheUser() throws Exception {
        main = TestSupport.meTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_btn).getVisibility());
        main.findViewById(R.id.login_btn).performClick();
        LoginActivity login = TestSupport.next(main, LoginActivity.class);
        // Login is disabled before anything has been typed.
        assertFalse(login.findViewById(R.id.login).isEnabled());
        login.findViewById(R.id.regirst).performClick();
        ActivityController<RegirstActivity> register = TestSupport.nextController(login, RegirstActivity.class);
        String phone = newPhone();
        SwitchAccountActivity again = codeThenPassword(register.get(), phone, "first1");
        // This check runs after the password has been set, once the register screen is no longer
        // needed.
        countdownStopsWith(register);

        logIn(again, phone, "first1");
        TestSupport.waitForToast("登陆成功");
        // A successful login closes the login screen. backToMain then returns to the main screen,
        // where the me tab must switch to the user's name and hide the login button.
        assertTrue(again.isFinishing());
        TestSupport.backToMain();
        TestSupport.waitUntil("the user on the me tab", () -> phone.equals(TestSupport.text(main, R.id.user_name)));
        assertEquals(View.GONE, main.findViewById(R.id.login_btn).getVisibility());
    }

    @Test
    public void aWrongPasswordFails() {
        main = TestSupport.meTab();
        main.findViewById(R.id.login_btn).performClick();
        LoginActivity login = TestSupport.next(main, LoginActivity.class);
        ((CompoundButton) login.findViewById(R.id.psd_see)).setChecked(true);
        EditText password = (EditText) login.findViewById(R.id.psd);
        // Checking the show-password box must leave the field with a text input class.
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType() & InputType.TYPE_MASK_CLASS);
        logIn(login, "13800000000", "wrong-password");
        TestSupport.waitForToast("登陆失败,账号或者密码错误");
        // A failed login leaves the stored token empty.
        assertEquals("", ac.getLoginInfo().getToken_id());
    }

    @Test
    public void changeThePasswordAndLogInWithTheNewOne() throws Exception {
        // The old password typed below must match the one the new user was created with.
        User u = TestSupport.newUser(ac);
        main = TestSupport.meTab();
        main.findViewById(R.id.my_setting).performClick();
        SettingActivity settings = TestSupport.next(main, SettingActivity.class);
        settings.findViewById(R.id.my_account_security).performClick();
        ChangePasswordActivity change = TestSupport.next(settings, ChangePasswordActivity.class);
        TestSupport.type(change, R.id.old_pwd, "secret1");
        TestSupport.type(change, R.id.new_pwd, "secret2");
        TestSupport.type(change, R.id.confirm_pwd, "secret2");
        change.findViewById(R.id.commit).performClick();
        TestSupport.waitForToast("密码修改成功");
        // A successful change sends the user to log in again with the new password.
        SwitchAccountActivity login = TestSupport.next(change, SwitchAccountActivity.class);
        logIn(login, u.getUser_name(), "secret2");
        TestSupport.waitForToast("登陆成功");
    }

    @Test
    public void aLostPasswordIsSetAgain() throws Exception {
        User u = TestSupport.newUser(ac);
        // Logging the new user out makes the me tab offer the login button.
        ac.cleanLoginInfo();
        main = TestSupport.meTab();
        main.findViewById(R.id.login_btn).performClick();
        LoginActivity login = TestSupport.next(main, LoginActivity.class);
        login.findViewById(R.id.lost_pwd).performClick();
        ActivityController<LostPasswordActivity> lost = TestSupport.nextController(login, LostPasswordActivity.class);
        SwitchAccountActivity again = codeThenPassword(lost.get(), u.getUser_name(), "reset1");
        countdownStopsWith(lost);
        logIn(again, u.getUser_name(), "reset1");
        TestSupport.waitForToast("登陆成功");
        // After the reset, the old password is refused with error code 2 from the login call.
        assertEquals(2, ac.login(u.getUser_name(), "secret1").getErrcode());
    }

    @Test
    public void aNewEmailShowsOnTheMeTab() throws Exception {
        TestSupport.newUser(ac);
        main = TestSupport.meTab();
        TestSupport.waitUntil("the user", () -> main.findViewById(R.id.user_info).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.edit_email).performClick();
        // The intent is taken before the update screen is built, so the result can later be
        // returned against it.
        Intent started = shadowOf(main).peekNextStartedActivity();
        UpdateEmailActivity update = TestSupport.next(main, UpdateEmailActivity.class);
        TextInputLayout field = (TextInputLayout) update.findViewById(R.id.textinputAccount);
        // A malformed address must be refused with an error shown on the field.
        field.getEditText().setText("a@b.");
        update.findViewById(R.id.commit).performClick();
        assertEquals("请输入正确的邮箱地址", field.getError().toString());
        field.getEditText().setText("new.name@example.com");
        update.findViewById(R.id.commit).performClick();
        TestSupport.waitUntil("the saved email", update::isFinishing);
        // The result is handed back by hand, because the two activities are built separately under
        // Robolectric.
        shadowOf(main).receiveResult(started, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
        TestSupport.waitUntil("the email on the me tab", () -> "new.name@example.com".equals(TestSupport.text(main, R.id.user_email)));
    }

    @Test
    public void backTwiceOnTheLoginRootLeavesTheApp() {
        SwitchAccountActivity login = Robolectric.buildActivity(SwitchAccountActivity.class).setup().get();
        // mIndex is static, so the test sets it first and later checks that leaving resets it to
        // 0.
        MainActivity.mIndex = 2;
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only warns with a toast; the second one finishes the screen.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("在按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(login.isFinishing());
        assertEquals(0, MainActivity.mIndex);
    }

    @Test
    public void anEmptyPhoneIsRefused() {
        main = TestSupport.meTab();
        main.findViewById(R.id.login_btn).performClick();
        LoginActivity login = TestSupport.next(main, LoginActivity.class);
        login.findViewById(R.id.regirst).performClick();
        RegirstActivity register = TestSupport.next(login, RegirstActivity.class);
        register.findViewById(R.id.code).performClick();
        // An empty phone and a phone that is too short are refused with different toasts.
        TestSupport.waitForToast("手机号不能为空");
        TestSupport.type(register, R.id.phone, "12345");
        register.findViewById(R.id.code).performClick();
        TestSupport.waitForToast("请输入正确的手机号码");
    }
}
