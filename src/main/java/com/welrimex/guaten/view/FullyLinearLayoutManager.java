/*
 * A LinearLayoutManager with auto-measure turned on, so a wrap_content RecyclerView measures its
 * rows to find its height.
 */
package com.welrimex.guaten.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 放在列表项里时按全部行的高度测量的线性布局
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }
}
