/*
 * Collects the items a SwipeMenuCreator adds for one row, in the order they are laid out from left
 * to right.
 */
package com.welrimex.guaten.custom.pulltorefreshview;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
