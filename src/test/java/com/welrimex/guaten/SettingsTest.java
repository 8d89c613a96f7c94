/*
 * Exercises the screens reached from the me tab through Robolectric against the running shop
 * server. It covers settings (cache clearing, about, rating and logout), the push settings time
 * window, feedback, my collection and its swipe menu, and my points with paging and reload, plus
 * two debug views. Several tests first register a fresh user through AppContext so its server-side
 * data starts empty. They then click through the screens and check both what is shown and what the
 * same AppContext calls return afterwards. Background work is awaited with TestSupport.waitUntil,
 * which runs the main looper, and dialogs are reached through ShadowDialog.
 */
package com.welrimex.guaten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.welrimex.guaten.activity.AboutUsActivity;
import com.welrimex.guaten.activity.FeedBackActivity;
import com.welrimex.guaten.activity.GoodsDetailActivity;
import com.welrimex.guaten.activity.MainActivity;
import com.welrimex.guaten.activity.MyCollectionActivity;
import com.welrimex.guaten.activity.MyIntegralActivity;
import com.welrimex.guaten.activity.SettingActivity;
import com.welrimex.guaten.activity.SettingJpushActivity;
import com.welrimex.guaten.activity.SwitchAccountActivity;
import com.welrimex.guaten.activity.TestActivity;
import com.welrimex.guaten.bean.Code;
import com.welrimex.guaten.bean.User;
import com.welrimex.guaten.view.CustomProgressDialog;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** From the me tab: settings, push settings, feedback, my collection, my points; the debug screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The application object: it keeps the login and makes the server calls used both by the
     * screens and by the tests' own checks.
     */
    private AppContext ac;
    /**
     * Set by settings() and the tests that open the me tab; next() reads from it which activity a
     * click started.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.awaitServer();
        ac = (AppContext) RuntimeEnvironment.getApplication();
    }

    /**
     * Opens the me tab and taps its settings row; next fails the test if the tap started any other
     * screen.
     */
    private SettingActivity settings() {
        main = TestSupport.meTab();
        main.findViewById(R.id.my_setting).performClick();
        return TestSupport.next(main, SettingActivity.class);
    }

    /**
     * Clicks the positive button of the latest dialog, which must be an AlertDialog; used after
     * taps that ask for confirmation.
     */
    private static void positive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void clearingTheCacheLeavesNothing() throws Exception {
        // A 64 KiB file written into the image loader's disk cache before the settings screen
        // opens makes its cache size label nonzero.
        File picture = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "picture");
        Files.write(picture.toPath(), new byte[64 * 1024]);
        SettingActivity settings = settings();
        assertNotEquals("缓存大小：0.00M", TestSupport.text(settings, R.id.data_cache));
        settings.findViewById(R.id.my_data_cache).performClick();
        positive();
        TestSupport.waitForToast("清除缓存成功");
        // After confirming, the label reads zero and the file itself is deleted, not just the
        // label reset.
        assertEquals("缓存大小：0.00M", TestSupport.text(settings, R.id.data_cache));
        assertFalse(picture.exists());
    }

    /** Opens the time window, sets one end with its picker and confirms. */
    private static void confirmOneEnd(SettingJpushActivity push, int field, String tag, int hour, int minute) {
        push.findViewById(R.id.time).performClick();
        AlertDialog window = (AlertDialog) ShadowDialog.getLatestDialog();
        // The field chosen decides which end is edited; each opens its own picker fragment under
        // the given tag.
        window.findViewById(field).performClick();
        // The picker is a DialogFragment added asynchronously, so both the fragment and its view
        // must exist before its views can be reached.
        TestSupport.waitUntil("the time picker", () ->
                push.getSupportFragmentManager().findFragmentByTag(tag) != null
                        && push.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        View picker = ((DialogFragment) push.getSupportFragmentManager().findFragmentByTag(tag)).getView();
        ((RadialPickerLayout) picker.findViewById(R.id.time_picker)).setTime(hour, minute);
        picker.findViewById(R.id.done_button).performClick();
        window.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Returns only once the window has closed, so the caller reads the time text after the
        // confirm took effect.
        TestSupport.waitUntil("the window closed", () -> !window.isShowing());
    }

    @Test
    public void pushOffWithATimeWindowIsReadBack() throws Exception {
        User u = TestSupport.newUser(ac);
        SettingActivity settings = settings();
        settings.findViewById(R.id.my_jpush).performClick();
        SettingJpushActivity push = TestSupport.next(settings, SettingJpushActivity.class);
        TestSupport.waitUntil("the push setting", () -> push.findViewById(R.id.time) != null);
        // A new user's window spans the whole day, shown with spaces around the tilde; an edited
        // window is shown without them.
        assertEquals("00:00 ~ 23:59", TestSupport.text(push, R.id.time));
        // The first call sets the start to 8:30 through txtDate, and the second sets the end to
        // 22:00 through txtTime, giving 08:30~22:00.
        confirmOneEnd(push, R.id.txtDate, "DatePickerDialog", 8, 30);
        confirmOneEnd(push, R.id.txtTime, "TimePickerDialog", 22, 0);
        assertEquals("08:30~22:00", TestSupport.text(push, R.id.time));
        ((CheckBox) push.findViewById(R.id.night_mode_btn)).setChecked(false);
        push.findViewById(R.id.commit).performClick();
        TestSupport.waitForToast("设置成功");

        // Reads the saved setting back through AppContext rather than the screen: the server holds
        // the window with seconds, 08:30:00~22:00:00, while the screen shows only hours and
        // minutes.
        Code saved = ac.getPushInfo(u.getToken_id(), "");
        assertEquals("08:30:00~22:00:00", saved.getNotification_time());
        assertEquals(0, saved.getIs_notification());
        // A freshly built screen shows the saved window and the unchecked box, so the values
        // outlive the screen that set them.
        SettingJpushActivity again = Robolectric.buildActivity(SettingJpushActivity.class).setup().get();
        TestSupport.waitUntil("the push setting", () -> again.findViewById(R.id.time) != null);
        assertEquals("08:30~22:00", TestSupport.text(again, R.id.time));
        assertFalse(((CheckBox) again.findViewById(R.id.night_mode_btn)).isChecked());
    }

    @Test
    public void feedbackIsSentButNotWhenEmpty() throws Exception {
        TestSupport.newUser(ac);
        SettingActivity settings = settings();
        settings.findViewById(R.id.my_feedback).performClick();
        FeedBackActivity feedback = TestSupport.next(settings, FeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.content_edit)).setText("   ");
        feedback.findViewById(R.id.commit).performClick();
        // A condition already true still idles the main looper once, letting any posted work run
        // before the checks.
        TestSupport.waitUntil("a moment", () -> true);
        assertFalse(feedback.isFinishing());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.content_edit)).setText("希望多上新茶");
        feedback.findViewById(R.id.commit).performClick();
        TestSupport.waitForToast("反馈成功");
        // A successful send shows its toast and finishes the screen.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aboutRateAndLogOut() throws Exception {
        TestSupport.newUser(ac);
        SettingActivity settings = settings();
        settings.findViewById(R.id.my_aboutus).performClick();
        AboutUsActivity about = TestSupport.next(settings, AboutUsActivity.class);
        assertEquals("版本 1.0", TestSupport.text(about, R.id.about_version));
        // With no market app to handle the rate tap here, the screen shows the toast checked next
        // instead of failing.
        settings.findViewById(R.id.my_evaluate).performClick();
        TestSupport.waitForToast("无法打开应用市场");
        // Logging out opens the switch-account screen and leaves a saved login whose token is
        // empty, not a null login.
        settings.findViewById(R.id.exit).performClick();
        TestSupport.next(settings, SwitchAccountActivity.class);
        assertEquals("", ac.getLoginInfo().getToken_id());
    }

    @Test
    public void myCollectionDeletesOnlyByItsSwipeMenu() throws Exception {
        User u = TestSupport.newUser(ac);
        // Collects goods 1 and 3 on the server before the screen opens, so the list starts with
        // two rows.
        ac.getAddCollection(u.getToken_id(), 1, 1);
        ac.getAddCollection(u.getToken_id(), 3, 1);
        main = TestSupport.meTab();
        main.findViewById(R.id.my_collection).performClick();
        MyCollectionActivity collection = TestSupport.next(main, MyCollectionActivity.class);
        TestSupport.waitUntil("both goods", () -> {
            ListView rows = rows(collection);
            return rows != null && rows.getChildCount() == 2;
        });
        ListView rows = rows(collection);
        assertEquals("云南普洱茶", TestSupport.text(rows.getChildAt(0), R.id.goods_name));
        // A step of 0 puts down, moves and up at one point, which the list treats as a tap: it
        // opens the goods, and both the rows and the server count show nothing deleted.
        swipeLeft(rows, rows.getChildAt(0), 0);
        TestSupport.waitUntil("the goods opened by a tap", () -> TestSupport.peekNext(collection) != null);
        TestSupport.next(collection, GoodsDetailActivity.class);
        assertEquals(2, rows.getChildCount());
        assertEquals(2, ac.getMyCollectionList(u.getToken_id(), 1).getGoodslist().size());

        // Steps of 60 pixels move the finger 600 pixels left over ten moves, which opens the row's
        // swipe menu.
        swipeLeft(rows, rows.getChildAt(0), 60);
        // The delete item is the first child of the row's first child; the test depends on that
        // layout of a swiped row.
        View menuItem = ((ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getChildAt(0);
        menuItem.performClick();
        // The delete removes the row on screen and on the server, leaving only goods 3.
        TestSupport.waitUntil("one goods left", () -> rows.getChildCount() == 1);
        assertEquals("西湖龙井", TestSupport.text(rows.getChildAt(0), R.id.goods_name));
        assertEquals(1, ac.getMyCollectionList(u.getToken_id(), 1).getGoodslist().size());
    }

    /**
     * The listView id names a wrapper whose first child is the ListView; this returns null until
     * the screen has inflated it, so the wait can poll before the layout exists.
     */
    private static ListView rows(MyCollectionActivity collection) {
        View list = collection.findViewById(R.id.listView);
        return list == null ? null : (ListView) ((ViewGroup) list).getChildAt(0);
    }

    /** A finger on the row's right part moving left by ten steps of this many pixels; 0 is a tap. */
    private static void swipeLeft(ListView list, View row, int step) {
        // All events share this down time; moves follow every 10 ms and the up comes 120 ms after
        // the down.
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        // The finger starts at the row's vertical middle and 90% across the list: on a 1080-pixel
        // wide list x starts at 972 and, with step 60, ends at 372.
        float x = list.getWidth() * 0.9f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * step, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 10 * step, y, 0));
    }

    @Test
    public void myPointsListTheRecordsPageByPage() throws Exception {
        // Logs in a fixed account instead of a new user, because the test needs more than one page
        // of 8 records.
        ac.saveLoginInfo(ac.login("13800000000", "123456"));
        main = TestSupport.meTab();
        main.findViewById(R.id.my_integral).performClick();
        MyIntegralActivity points = TestSupport.next(main, MyIntegralActivity.class);
        TestSupport.waitUntil("the first page", () -> {
            ListView list = (ListView) points.findViewById(R.id.listview);
            return list != null && list.getAdapter().getCount() == 8;
        });
        User user = ac.getLoginInfo();
        // With the login cleared, the next-page request fails and the list is replaced by the
        // error view.
        ac.cleanLoginInfo();
        TestSupport.pullTheNextPage(points);
        TestSupport.waitUntil("the error view", () -> points.findViewById(R.id.reload_btn) != null);
        // Restoring the login before the reload tap lets the reload succeed; it starts again from
        // the first page of 8.
        ac.saveLoginInfo(user);
        points.findViewById(R.id.reload_btn).performClick();
        TestSupport.waitUntil("the first page again", () -> points.findViewById(R.id.listview) != null);
        assertEquals(8, ((ListView) points.findViewById(R.id.listview)).getAdapter().getCount());
        // The list returned is the reloaded one, so the last wait watches it grow past 8 as the
        // second page is appended.
        ListView list = TestSupport.pullTheNextPage(points);
        TestSupport.waitUntil("the next page", () -> list.getAdapter().getCount() > 8);
    }

    @Test
    public void theDebugScreensShowTheirLoadingViews() {
        // Builds the debug screen directly with type and id extras; on creation it toasts them
        // joined by a run of = signs and shows its loading view, which the back image hides.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class)
                .putExtra("type", "goods").putExtra("id", "7");
        TestActivity test = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        assertEquals("goods=======7", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, test.findViewById(R.id.loading_view).getVisibility());
        test.findViewById(R.id.back_img).performClick();
        assertEquals(View.GONE, test.findViewById(R.id.loading_view).getVisibility());

        // The one-argument form shows the progress dialog, whose loading view is visible once the
        // looper has run.
        CustomProgressDialog.showNetReqDialog(test);
        TestSupport.waitUntil("the progress dialog", () ->
                ShadowDialog.getLatestDialog().findViewById(R.id.id_loading_view).getVisibility() == View.VISIBLE);
        CustomProgressDialog.hideNetReqDialog();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        CustomProgressDialog.showNetReqDialog("", test, false);
        Dialog first = ShadowDialog.getLatestDialog();
        // Two dialogs are shown in a row, the last argument false and then true; a single hide
        // closes both the first and the latest.
        CustomProgressDialog.showNetReqDialog("", test, true);
        CustomProgressDialog.hideNetReqDialog();
        assertFalse(first.isShowing() || ShadowDialog.getLatestDialog().isShowing());
    }
}
