/*
 * A ListView that lets PullToRefreshLayout pull it down at its top and up at its bottom; an empty
 * list allows both directions.
 */
package com.welrimex.guaten.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 PullToRefreshLayout 里的列表：在顶部时可下拉，在底部时可上拉
 */
public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        // canScrollVertically(-1) is false only when there is nothing above left to scroll to.
        return getCount() == 0 || !canScrollVertically(-1);
    }

    @Override
    public boolean canPullUp() {
        return getCount() == 0 || !canScrollVertically(1);
    }
}
