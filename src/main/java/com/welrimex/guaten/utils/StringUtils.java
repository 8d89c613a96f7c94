/*
 * Tests whether a string is null or has zero length.
 */
package com.welrimex.guaten.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * null或空字符串返回true
     */
    public static boolean isEmpty(String str) {
        // A string made only of spaces counts as not empty.
        return str == null || str.length() == 0;
    }
}
