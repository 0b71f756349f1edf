/*
 * Upper-cases only the first character of a string and leaves the rest as it is.
 */
package com.app.util;

import android.text.TextUtils;

public class StringUtil {

    /**
     * 首字母大写，如 nickname -> Nickname
     */
    public static String capitalize(String text) {
        // Null and empty strings are returned unchanged.
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
