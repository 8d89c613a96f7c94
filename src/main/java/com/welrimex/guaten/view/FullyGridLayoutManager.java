/*
 * A GridLayoutManager with auto-measure turned on, so a wrap_content RecyclerView lays out its
 * rows to find its height.
 */
package com.welrimex.guaten.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 放在ScrollView里时按全部行的高度测量的网格布局
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        setAutoMeasureEnabled(true);
    }
}
