/*
 * Formats a millisecond time with a SimpleDateFormat pattern, in the device's default time zone.
 */
package com.welrimex.guaten.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtils {

    /**
     * 按格式输出毫秒时间，例如 "HH:mm"
     */
    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
