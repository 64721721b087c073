package org.cyvotra.lms.util;

/**
 * 字符串工具类
 */
public class StringUtils {

    /** True for null, "" and text made only of whitespace. */
    public static boolean isEmpty(CharSequence text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
