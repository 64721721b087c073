/*
 * Builds fixed folder paths under the external storage root once, when the class loads, and offers
 * static helpers for creating and deleting folders, formatting file times and sizes, listing
 * non-hidden entries, saving a bitmap as a JPEG and deriving a MIME type from a path. Only
 * getMimeType depends on another helper here: it passes its path to getFileExtension and looks the
 * result up in the platform MimeTypeMap. Most helpers catch failures and print them instead of
 * throwing, so callers learn of a failure only from the result.
 */
package org.cyvotra.lms.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 文件工具类
 */

public class FileUtils {

    /**
     * Each app path ends with "/", so a file name can be appended directly, as DOWNLOAD_DIR,
     * CACHE_DIR and IMAGE_DIR do below.
     */
    public static final String ROOT_DIR;
    public static final String ROOT_DIR_WITH_SEPARATOR;
    public static final String DOWNLOAD_DIR;
    public static final String CACHE_DIR;
    public static final String IMAGE_DIR;

    static {
        //文件存放根目录
        ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VisionLMS/";
        DOWNLOAD_DIR = ROOT_DIR + "download/";
        CACHE_DIR = ROOT_DIR + "cache/";
        IMAGE_DIR = ROOT_DIR + "img/";
        // Unlike ROOT_DIR, this is the bare storage root plus a separator, without the app folder.
        ROOT_DIR_WITH_SEPARATOR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * 创建文件夹
     *
     * @param strPath 文件夹路径
     */
    public static void createDir(String strPath) {
        File dir = new File(strPath);
        try {
            // mkdirs creates any missing parents too, and its boolean result is ignored.
            if (!dir.exists()) {
                dir.mkdirs(); //创建目录
            }
            // The second check is the only sign that creation failed, and it only logs.
            if (!dir.exists()) {
                Log.i("---", "文件夹为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 格式化时间,格式为: yyyy-MM-dd HH:mm:ss
     *
     * @param file 文件对象
     * @return 返回格式化后字串
     */
    public static String formatModifiedTime(File file) {
        Calendar cal = Calendar.getInstance();
        // File.lastModified returns 0 for a missing file, so that case formats as the epoch in the
        // default time zone.
        long time = file.lastModified();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        cal.setTimeInMillis(time);
        return formatter.format(cal.getTime());
    }

    /**
     * 格式化显示指定文件大小的单位(最大以"GB"计)
     *
     * @param length 文件大小
     * @return 格式化后带单位的字串
     */
    public static String formatFileSize(long length) {
        long mb = 1024L * 1024L;
        long gb = mb * 1024L;
        String result;
        // Thresholds are binary: 1536 gives "1.50 KB", 150 MiB gives "150 MB" because values above
        // 100 drop decimals, and exactly 100 MiB gives "100.00 MB".
        if (length >= gb) {
            result = String.format("%.2f GB", (float) length / gb);
        } else if (length >= mb) {
            float value = (float) length / mb;
            result = String.format(value > 100.0F ? "%.0f MB" : "%.2f MB", value);
        } else if (length >= 1024L) {
            float value = (float) length / 1024L;
            result = String.format(value > 100.0F ? "%.0f KB" : "%.2f KB", value);
        } else {
            // Anything below 1024, including negative lengths, is printed as whole bytes.
            result = String.format("%d B", length);
        }
        return result;
    }

    /**
     * 递归删除文件和对应文件夹
     *
     * @param fileName 文件夹路径
     */
    public static void deleteRecursively(String fileName) {
        File file = new File(fileName);
        // An empty or nonexistent path does nothing.
        if (!TextUtils.isEmpty(fileName) && file.exists()) {
            try {
                //递归删除文件夹
                if (file.isDirectory()) {
                    // Children are removed first, depth first, so the folder can be empty when its
                    // own turn comes.
                    File files[] = file.listFiles();
                    for (File f : files) {
                        deleteRecursively(f.getAbsolutePath());
                    }
                }

                if (!file.isDirectory()) {
                    file.delete();
                } else if (file.listFiles().length == 0) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 列出所有可见文件
     *
     * @param dir 文件路径
     * @return 以文件数组返回
     */
    public static File[] listVisibleFiles(File dir) {
        // File.listFiles returns null when dir is not a readable directory.
        return dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return !file.isHidden();
            }
        });
    }

    /**
     * 保存Bitmap到本地
     *
     * @param bitmap 图片
     */
    public static File saveBitmap(Bitmap bitmap) {
        BufferedOutputStream bos = null;
        File file = null;
        try {
            String image = IMAGE_DIR;
            File filePath = new File(image);
            if (!filePath.exists()) {
                // mkdirs also creates ROOT_DIR when it does not exist yet.
                filePath.mkdirs();
            }

            // The name carries the current time in milliseconds, so two saves in the same
            // millisecond target the same file.
            file = new File(image, "img" + System.currentTimeMillis() + ".jpg");
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // JPEG quality 80 of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            try {
                bos.flush();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // file is assigned before the stream is opened, so it is non-null even when opening the
        // stream fails.
        return file;
    }

    public static String getMimeType(String path) {
        String extension = getFileExtension(path);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        LogUtils.debug("当前类型" + type + "extension"+ extension);
        // Returns null when the extension is unknown or empty.
        return type == null ? null : type.trim();
    }

    /**
     * Gets the extension of a file name, like "png" or "jpg".
     *
     * @param uri file path or url
     * @return Extension without the dot; "" if there is no extension
     * or uri is empty.
     */
    public static String getFileExtension(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return "";
        }

        // The fragment is cut before the query, so "a/b.mp4?x=1#t" first loses "#t", then "?x=1",
        // leaving "a/b.mp4".
        int fragment = uri.lastIndexOf('#');
        // A '#' or '?' at index 0 is left in place because the check is > 0.
        if (fragment > 0) {
            uri = uri.substring(0, fragment);
        }

        int query = uri.lastIndexOf('?');
        if (query > 0) {
            uri = uri.substring(0, query);
        }

        int filenamePos = uri.lastIndexOf('/');
        // Only the last path segment is examined, so a dot in a folder name such as "a.b/c" gives
        // "".
        String filename = 0 <= filenamePos ? uri.substring(filenamePos + 1) : uri;

        if (!filename.isEmpty()) {
            int dotPos = filename.lastIndexOf('.');
            // A leading dot counts, so ".nomedia" gives "nomedia", and a trailing "/" leaves an
            // empty name and gives "".
            if (0 <= dotPos) {
                return filename.substring(dotPos + 1);
            }
        }

        return "";
    }

}
