package org.cyvotra.lms.util;

import android.text.TextUtils;

/**
 * 日志工具类
 */

public class LogUtils {

    /**
     * the tag of the debug message
     *
     * @param tag log message tag
     * @param msg log message
     */
    public static void debugWithTag(String tag, String msg) {
        // Null or empty messages are logged as an empty string. Every method here does the same.
        String message = TextUtils.isEmpty(msg) ? "" : msg;
        com.orhanobut.logger.Logger.t(tag).d((Object) message);
    }

    /**
     * the tag of the info message
     *
     * @param tag log message tag
     * @param msg log message
     */
    public static void infoWithTag(String tag, String msg) {
        String message = TextUtils.isEmpty(msg) ? "" : msg;
        com.orhanobut.logger.Logger.t(tag).i(message);
    }

    /**
     * the tag of the error message
     *
     * @param tag log message tag
     * @param msg log message
     */
    public static void errorWithTag(String tag, String msg) {
        String message = TextUtils.isEmpty(msg) ? "" : msg;
        // The message is passed with an empty argument array, the same as in error.
        com.orhanobut.logger.Logger.t(tag).e(message);
    }


    /**
     * the message is DEBUG
     *
     * @param msg log message
     */
    public static void debug(String msg) {
        String message = TextUtils.isEmpty(msg) ? "" : msg;
        com.orhanobut.logger.Logger.d((Object) message);
    }

    /**
     * the message is INFO
     *
     * @param msg log message
     */
    public static void info(String msg) {
        String message = TextUtils.isEmpty(msg) ? "" : msg;
        com.orhanobut.logger.Logger.i(message);
    }

    /**
     * the message is ERROR
     *
     * @param msg log message
     */
    public static void error(String msg) {
        String message = TextUtils.isEmpty(msg) ? "" : msg;
        com.orhanobut.logger.Logger.e(message);
    }


}
