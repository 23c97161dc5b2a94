/*
 * Thin wrappers around android.util.Log: log writes at verbose level, d and debug at debug, info
 * at info, warn at warn, and e and error at error.
 */
package com.lanririo.guimi.util;

import android.util.Log;

public class LogUtils {
    /**
     * Verbose level, the lowest, unlike the other wrappers.
     */
    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
