/*
 * A LinearLayout subclass that adds no behaviour beyond the two-argument constructor.
 */
package com.welrimex.guaten.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 进度对话框里的加载动画区域
 */
public class LoadingLayout extends LinearLayout {

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
