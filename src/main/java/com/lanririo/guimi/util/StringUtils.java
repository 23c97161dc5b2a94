/*
 * Tells null or zero-length strings from the rest; a string of spaces counts as not empty.
 */
package com.lanririo.guimi.util;

public class StringUtils {
    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
