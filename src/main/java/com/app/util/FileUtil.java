/*
 * Resolves named subfolders of the app's internal cache and files directories, creating them on
 * demand. Also deletes a directory's contents recursively and reports its size. Every path getter
 * goes through dir(), which takes its Context from RuntimeData, so RuntimeData must hold a context
 * before any getter is called.
 */
package com.app.util;

import android.content.Context;

import com.app.model.RuntimeData;

import java.io.File;
import java.util.Locale;

/**
 * 应用的私有目录和缓存目录（都在 getFilesDir / getCacheDir 下）
 */
public class FileUtil {

    /**
     * A null name returns the parent directory itself. The result of mkdirs is not checked; the
     * absolute path is returned either way.
     */
    private static String dir(File parent, String name) {
        File file = name == null ? parent : new File(parent, name);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    private static Context context() {
        return RuntimeData.getInstance().getContext();
    }

    /**
     * 系统分配给本应用的缓存目录
     */
    public static String getPakageCachePath() {
        return dir(context().getCacheDir(), null);
    }

    /**
     * 应用自己管理的缓存：录音、下载的语音、会话文件等
     */
    public static String getCachePath() {
        return dir(context().getCacheDir(), "app");
    }

    public static String getImageCachePath() {
        return dir(context().getCacheDir(), "image");
    }

    public static String getVideoCachePath() {
        return dir(context().getCacheDir(), "video");
    }

    /**
     * 拍照等需要保留的文件
     */
    public static String getFilePath() {
        return dir(context().getFilesDir(), "file");
    }

    /**
     * 配置等私有数据
     */
    public static String getPrivatePath() {
        return dir(context().getFilesDir(), "private");
    }

    /**
     * 删除目录下的所有文件和子目录，目录本身保留
     */
    public static void deleteFilesByDirectory(String path) {
        // listFiles returns null when the path is not a readable directory, so a plain file or a
        // missing path is a no-op.
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subdirectories are emptied first because File.delete removes a directory only
                // when it is empty.
                deleteFilesByDirectory(file.getAbsolutePath());
            }
            file.delete();
        }
    }

    public static void clearCacheByPath(String path) {
        deleteFilesByDirectory(path);
    }

    /**
     * 目录占用的大小，如 "0B"、"12.5KB"、"3.2MB"
     */
    public static String getCurrentAppCacheSize(String path) {
        return formatSize(sizeOf(new File(path)));
    }

    private static long sizeOf(File file) {
        // A missing path is not a file and lists no children, so it counts as 0 bytes.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size;
        int unit = -1;
        // Divides by 1024 until below 1024, stopping at GB. For example 1536 bytes becomes 1.5KB
        // and 5368709120 becomes 5.0GB; anything larger still stays in GB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps a dot as the decimal separator whatever the device language.
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }
}
