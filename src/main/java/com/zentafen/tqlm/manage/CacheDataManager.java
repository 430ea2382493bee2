/*
 * Measures and clears the app's internal and external cache directories. Both operations walk the
 * directory trees recursively, and the measured byte total is turned into a one-decimal KB, MB or
 * GB string.
 */
package com.zentafen.tqlm.manage;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存管理
 */
public class CacheDataManager {
    /**
     * 缓存大小
     */
    public static String getTotalCacheSize(Context context) {
        // getExternalCacheDir can return null, for example when external storage is unavailable.
        // getFolderSize turns that into 0, so only the internal cache is counted.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    /**
     * 清除缓存
     */
    public static void clearAllCache(Context context) {
        // Empties each directory but leaves the cache directories themselves in place.
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        // listFiles returns null on an I/O error or missing permission. The directory is then
        // skipped rather than throwing.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first because File.delete fails on a non-empty directory.
            // Failures are not reported, so leftovers stay and still count toward the size.
            deleteDir(child);
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // Plain files add their length. Directories are summed recursively, and unreadable ones
        // count as 0.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Always reports at least KB with one decimal, rounded half up. For example, 1536 bytes gives
     * kb 1.5 and "1.5KB". 0 bytes gives "0.0KB". 2097152 bytes gives kb 2048 and mb 2.0, so
     * "2.0MB".
     */
    private static String getFormatSize(double size) {
        double kb = size / 1024;
        if (kb < 1024) {
            return BigDecimal.valueOf(kb).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return BigDecimal.valueOf(mb).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        // Reached only at 1024 MB or more. For example, 1610612736 bytes is 1536 MB, which prints
        // as "1.5GB".
        return BigDecimal.valueOf(mb / 1024).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
