/*
 * Treats null, blank text and the text "null" in any case, such as " NULL ", as empty.
 */
package com.daltedex.module_pixelpaint.util;

public class StringUtils {

    public static boolean isEmptyOrNullStr(String str) {
        return str == null || str.trim().isEmpty() || "null".equalsIgnoreCase(str.trim());
    }
}
