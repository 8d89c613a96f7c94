/*
 * Hosts the bottom tab bar and swaps the home, cart and user-center fragments into main_content,
 * while the category tab opens LeftDrawerCategeryActivity instead of a fragment. The static mIndex
 * records which tab to show, and onResume selects it again whenever it differs from the last one
 * shown. onResume also reads the stored cart count to put a badge on the cart tab.
 */
package com.welrimex.guaten.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.welrimex.guaten.R;
import com.welrimex.guaten.fragment.HomeFragment;
import com.welrimex.guaten.fragment.ShoppingCartFragment;
import com.welrimex.guaten.fragment.UserCenterFragment;
import com.welrimex.guaten.utils.ConstantValues;
import com.welrimex.guaten.view.BottomTabWidget;

/**
 * 主界面：首页、分类、购物车、我的 四个标签
 */
public class MainActivity extends FragmentActivity implements BottomTabWidget.OnTabSelectedListener {

    /**
     * 再回到主界面时显示的标签
     */
    public static int mIndex = ConstantValues.HOME_FRAGMENT_INDEX;
    /**
     * Static, and reassigned by each MainActivity that is created.
     */
    public static BottomTabWidget mTabWidget;

    /**
     * The tab whose fragment is in main_content; -1 before any has been shown.
     */
    private int mShownIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mTabWidget = (BottomTabWidget) findViewById(R.id.tab_widget);
        mTabWidget.setOnTabSelectedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // GoodsDetailActivity writes this count after an add to cart; the badge is shown only when
        // it is above 0.
        int count = getSharedPreferences("shopcart", MODE_PRIVATE).getInt("cartnumber", 0);
        mTabWidget.setIndicateDisplay(this, ConstantValues.CART_FRAGMENT_INDEX, count > 0, count);
        // Selecting only on a change avoids replacing the fragment on every resume; setting mIndex
        // before returning here switches the tab.
        if (mIndex != mShownIndex) {
            onTabSelected(mIndex);
        }
    }

    @Override
    public void onTabSelected(int index) {
        if (index == ConstantValues.CATEGORY_FRAGMENT_INDEX) {
            // The category tab changes neither mIndex nor mShownIndex, so the earlier tab stays
            // selected and shown when the user comes back.
            startActivity(new Intent(this, LeftDrawerCategeryActivity.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            return;
        }
        Fragment fragment;
        if (index == ConstantValues.CART_FRAGMENT_INDEX) {
            // A new fragment is created on every switch, so a tab's fragment state is not kept
            // between visits.
            fragment = ShoppingCartFragment.newInstance();
        } else if (index == ConstantValues.USER_CENTER_FRAGMENT_INDEX) {
            fragment = new UserCenterFragment();
        } else {
            fragment = HomeFragment.newInstance();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
        // Both indexes are updated together, so the next onResume sees no change and does not
        // replace the fragment again.
        mIndex = mShownIndex = index;
        mTabWidget.setTabsDisplay(index);
    }
}
