/*
 * Deletes the contents of the app's cache, external cache, databases and files directories, each
 * through clearDirectory, which walks one level and hands files to deleteFile and subdirectories
 * to deleteRecursively. The recursion empties directory trees but never deletes a directory, so
 * the folder structure remains. All methods are static and share the static field deleteSucceeded,
 * which every deleteFile call resets.
 */
package org.cyvotra.lms.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 应用缓存清理工具，支持清理缓存、数据库、文件
 */
@SuppressLint("SdCardPath")
public class CacheCleaner {

    /**
     * Shared by every call and overwritten by nested calls, so its value only means something as
     * the return value of the method that just set it; lastFile holds the last path deleteFile
     * examined.
     */
    private static boolean deleteSucceeded;
    private static File lastFile;

    /** 清理应用缓存，/data/data/{package_name}/cache */
    public static void clearCache(Context context) {
        CacheCleaner.clearDirectory(context.getCacheDir());
    }

    /** 清理应用数据库，/data/data/{package_name}/databases */
    public static void clearDatabases(Context context) {
        // The database path is built from the app's own data directory.
        File dbDir = new File(context.getApplicationInfo().dataDir, "databases");
        CacheCleaner.clearDirectory(dbDir);
    }

    /** 清理应用文件，/data/data/{package_name}/files */
    public static void clearFiles(Context context) {
        CacheCleaner.clearDirectory(context.getFilesDir());
    }

    /** 清理外部缓存，/mnt/sdcard/android/data/{package_name}/cache */
    public static void clearExternalCache(Context context) {
        // External storage is touched only when mounted, and getExternalCacheDir can still return
        // null, so that is checked too.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                CacheCleaner.clearDirectory(externalCacheDir);
            }
        }
    }

    /**
     * 清理应用数据（包括内部缓存、外部缓存、数据库、文件）
     * @param context 上下文
     * @param filePaths 未使用
     */
    public static void clearAll(Context context, String... filePaths) {
        clearCache(context);
        clearExternalCache(context);
        clearDatabases(context);
        clearFiles(context);
    }

    /**
     * 清理文件夹里的内容
     * @param dir 文件夹目录
     */
    public static void clearDirectory(File dir) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            // Results are discarded here: a failed deleteFile or deleteRecursively does not stop
            // the loop, which moves on to the next entry.
            for (File file : dir.listFiles()) {
                if (file.isFile()) {
                    deleteFile(file.getAbsolutePath());
                } else {
                    deleteRecursively(file.getAbsolutePath());
                }
            }
        }
    }

    /**
     * 删除文件夹下面的所有文件（目录本身保留）
     * @param fileName 文件夹路径
     * @return is deleted，不是文件夹时返回false
     */
    public static boolean deleteRecursively(String fileName) {
        // java.io.File drops a trailing separator when building its path, so appending one does
        // not change which directory is opened.
        if (!fileName.endsWith(File.separator)) {
            fileName = fileName + File.separator;
        }
        File mFile = new File(fileName);
        if (!mFile.exists() || !mFile.isDirectory()) {
            // 不存在或不是文件夹
            return false;
        }
        deleteSucceeded = true;
        File[] files = mFile.listFiles();
        // Stops at the first entry that fails and leaves later ones untouched; with files a, b, c
        // listed in that order where b cannot be deleted, a is removed, c remains and false is
        // returned.
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                deleteSucceeded = deleteFile(files[i].getAbsolutePath());
                if (!deleteSucceeded) {
                    break;
                }
            } else { // 递归删除子目录
                deleteSucceeded = deleteRecursively(files[i].getAbsolutePath());
                if (!deleteSucceeded) {
                    break;
                }
            }
        }
        return deleteSucceeded;
    }

    /**
     * 删除单个文件
     * @param fileName 文件名
     * @return 是否删除
     */
    public static boolean deleteFile(String fileName) {
        // Reset first so a path that is not an existing regular file returns false without
        // attempting a delete.
        deleteSucceeded = false;
        lastFile = new File(fileName);
        if (lastFile.isFile() && lastFile.exists()) {
            deleteSucceeded = lastFile.delete();
        }
        return deleteSucceeded;
    }
}
