/*
 * Walks the first launch. GuideActivity shows four pager pages, and the button on its last page
 * starts MainActivity and finishes the guide. MainActivity then opens on HomeFragment, and the
 * test waits until its loading view is gone and its grid holds 16 items. A screenshot of each
 * screen is taken along the way.
 */
package com.welrimex.guaten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welrimex.guaten.activity.GuideActivity;
import com.welrimex.guaten.activity.MainActivity;
import com.welrimex.guaten.fragment.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The app's start: the guide pages, then the main screen on its home tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStartTest {

    @Before
    public void server() {
        TestSupport.awaitServer();
    }

    @Test
    public void guideLeadsToTheHomeTab() throws Exception {
        // MainActivity.mIndex is static, so a value left by an earlier test in the same process
        // would carry over; it is reset to 0 so the main screen opens on the home tab asserted
        // below.
        MainActivity.mIndex = 0;
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager_lib);
        assertEquals(4, pager.getAdapter().getCount());
        System.out.println("Showing: " + guide.getClass().getSimpleName());
        TestSupport.screenshot(guide, "start-guide");

        pager.setCurrentItem(3);
        // The login button sits on the last page and may not be in the layout until the pager has
        // built page 3, so the test waits for it instead of clicking at once.
        TestSupport.waitUntil("the last guide page", () -> guide.findViewById(R.id.bt_login) != null);
        guide.findViewById(R.id.bt_login).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // Robolectric records a started activity without launching it, so the intent the guide
        // started is taken and the activity is built from it by hand.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof HomeFragment);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recycler_view);
        // The banner and grid load after setup returns, so both conditions are polled together:
        // the loading view gone and exactly 16 best sellers.
        TestSupport.waitUntil("the banner and the best sellers", () ->
                main.findViewById(R.id.iv_loading).getVisibility() == View.GONE
                        && grid.getAdapter().getItemCount() == 16);
        System.out.println("Showing: " + main.getClass().getSimpleName() + ", home tab");
        TestSupport.screenshot(main, "start-home");
    }
}
