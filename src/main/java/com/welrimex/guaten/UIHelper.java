/*
 * Closes this activity and those below it in its task that share its affinity.
 */
package com.welrimex.guaten;

import android.app.Activity;

/**
 * 应用程序界面帮助类
 */
public class UIHelper {

    /**
     * 退出程序：关闭这一任务中的所有界面
     */
    public static void Exit(Activity activity) {
        activity.finishAffinity();
    }
}
