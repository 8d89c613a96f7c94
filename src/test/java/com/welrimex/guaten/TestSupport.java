package com.welrimex.guaten;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.welrimex.guaten.activity.MainActivity;
import com.welrimex.guaten.bean.Code;
import com.welrimex.guaten.bean.User;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.DefaultProtocolSocketFactory;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Waits for the stand-in server and for the screens' background work; saves screen pictures. */
public final class TestSupport {

    private TestSupport() {
    }

    /** The stand-in shop server is started by Maven just before the tests; it takes a moment. */
    public static void awaitServer() {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try (Socket s = new Socket("127.0.0.1", 80)) {
                return;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("the shop server did not start", e);
                }
                pause();
            }
        }
    }

    /** Registers a new phone with the server, logs it in and keeps the login as the app does. */
    public static User newUser(AppContext ac) throws AppException {
        String phone = "199" + String.format("%08d", (int) (Math.random() * 1e8));
        Code code = ac.getCode(phone);
        assertEquals(0, ac.setPassWord("", phone, code.getMobile_captcha(), "secret1").getErrcode());
        User user = ac.login(phone, "secret1");
        ac.saveLoginInfo(user);
        return user;
    }

    /** The app's own Volley queue while the network is down. */
    private static RequestQueue volley;

    /**
     * Takes the step with the network down until the screen it returns shows its error view, then
     * gives the network back and taps the reload button; returns that screen.
     */
    public static <T extends Activity> T failThenReload(Supplier<T> step) {
        T screen;
        networkDown(true);
        try {
            screen = step.get();
            waitUntil("the error view", () -> screen.findViewById(R.id.reload_btn) != null);
        } finally {
            networkDown(false);
        }
        screen.findViewById(R.id.reload_btn).performClick();
        return screen;
    }

    /** Takes the network away from the app, or gives it back: its ApiClient and Volley requests fail meanwhile. */
    private static void networkDown(boolean down) {
        ProtocolSocketFactory sockets = new DefaultProtocolSocketFactory();
        if (down) {
            volley = ReflectionHelpers.getStaticField(BaseActivity.class, "mRequestQueue");
            RequestQueue none = new RequestQueue(new NoCache(), request -> {
                throw new NoConnectionError();
            });
            none.start();
            ReflectionHelpers.setStaticField(BaseActivity.class, "mRequestQueue", none);
            sockets = new ProtocolSocketFactory() {
                public Socket createSocket(String host, int port, InetAddress local, int localPort,
                        HttpConnectionParams params) throws IOException {
                    throw new ConnectException("no network");
                }

                public Socket createSocket(String host, int port, InetAddress local, int localPort) throws IOException {
                    throw new ConnectException("no network");
                }

                public Socket createSocket(String host, int port) throws IOException {
                    throw new ConnectException("no network");
                }
            };
        } else if (volley != null) {
            ((RequestQueue) ReflectionHelpers.getStaticField(BaseActivity.class, "mRequestQueue")).stop();
            ReflectionHelpers.setStaticField(BaseActivity.class, "mRequestQueue", volley);
            volley = null;
        }
        Protocol.registerProtocol("http", new Protocol("http", sockets, 80));
    }

    private static ActivityController<MainActivity> mainController;

    /** The main screen comes back to the front, as when the screen over it closes. */
    public static void backToMain() {
        mainController.pause().resume();
    }

    /** The main screen on its home tab, as the app shows it first. */
    public static MainActivity home() {
        MainActivity.mIndex = 0;
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        waitUntil("the home tab's banner, promotion and best sellers", () ->
                main.findViewById(R.id.iv_loading) != null
                        && main.findViewById(R.id.iv_loading).getVisibility() == View.GONE
                        && text(main, R.id.remainTime).length() > 0
                        && ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
        return main;
    }

    /** The main screen on its me tab. */
    public static MainActivity meTab() {
        MainActivity main = home();
        MainActivity.mTabWidget.getChildAt(3).performClick();
        waitUntil("the me tab", () -> main.findViewById(R.id.my_setting) != null);
        return main;
    }

    /** The main screen on its cart tab, once the cart shows this many rows. */
    public static MainActivity cartTab(int rows) {
        MainActivity main = home();
        MainActivity.mTabWidget.getChildAt(2).performClick();
        waitUntil("the cart", () -> {
            ListView list = (ListView) main.findViewById(R.id.list_view);
            return list != null && list.getChildCount() == rows;
        });
        return main;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The intent of the activity started last, left in place; null when none was started. */
    public static Intent peekNext(Activity from) {
        return shadowOf(from).peekNextStartedActivity();
    }

    /** The activity that the last click started, created and shown as the app would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return nextController(from, type).get();
    }

    public static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** A finger pulling the view's content by dy pixels (down if positive) and letting go. */
    public static void pull(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = dy > 0 ? view.getHeight() / 4f : view.getHeight() * 3 / 4f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x,
                    y + dy * step / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Scrolls the screen's list of 8 to its end and pulls up for the next page; returns the list. */
    public static ListView pullTheNextPage(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.listview);
        list.setSelection(7);
        waitUntil("the end of the page", () -> !list.canScrollVertically(1));
        pull(screen.findViewById(R.id.refresh_view), -600);
        return list;
    }

    /** Runs the main looper (and its clock) until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pause();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until a toast with this text has shown. */
    public static void waitForToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static void screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
