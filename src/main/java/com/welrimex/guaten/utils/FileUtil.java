package com.welrimex.guaten.utils;

import java.io.File;

/**
 * 文件处理工具类
 */
public class FileUtil {

    /**
     * 获取文件或文件夹的大小（MB）
     */
    public static double getDirSize(File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                double dirSize = 0;
                // A folder whose listing cannot be read gives null and counts as empty.
                File[] files = file.listFiles();
                for (File temp : files == null ? new File[0] : files) {
                    dirSize += getDirSize(temp);
                }
                return dirSize;
            } else {
                double dirSize = (double) file.length() / 1024 / 1024;
                return dirSize;
            }
        } else {
            return 0.0;
        }
    }
}
