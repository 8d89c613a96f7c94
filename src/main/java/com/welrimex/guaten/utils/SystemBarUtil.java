/*
 * Makes the status bar translucent so the window draws under it, then sizes a placeholder view to
 * the system's status bar height.
 */
package com.welrimex.guaten.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * 沉浸式状态栏：状态栏透明，由标题栏上方的 status_bar 占住状态栏的高度
 */
public class SystemBarUtil {

    public static void setSystemBar(View statusBar, Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        ViewGroup.LayoutParams lp = statusBar.getLayoutParams();
        // When the platform has no such dimension, the placeholder collapses to zero height.
        lp.height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        statusBar.setLayoutParams(lp);
    }
}
