/*
 * A plain TextView subtype that TagListView creates for each tag.
 */
package com.welrimex.guaten.tagview;

import android.content.Context;
import android.widget.TextView;

/**
 * 一个标签
 */
public class TagView extends TextView {

    public TagView(Context context) {
        super(context);
    }
}
