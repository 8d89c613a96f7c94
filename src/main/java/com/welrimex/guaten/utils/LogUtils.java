/*
 * Logs at info level; a null message is logged as the text null.
 */
package com.welrimex.guaten.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
