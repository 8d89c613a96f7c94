/*
 * Fixed positions 0 to 3 of the main screen's fragments: home, category, cart and user centre.
 */
package com.welrimex.guaten.utils;

/**
 * 常量值
 */
public class ConstantValues {

    /**
     * 主页面各fragment的index
     */
    public static final int HOME_FRAGMENT_INDEX = 0;
    public static final int CATEGORY_FRAGMENT_INDEX = 1;
    public static final int CART_FRAGMENT_INDEX = 2;
    public static final int USER_CENTER_FRAGMENT_INDEX = 3;
}
