/*
 * Reads and writes values in the app's single private preferences file "guimi_prefs", which is
 * looked up through the application instance on every call.
 */
package com.lanririo.guimi.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanririo.guimi.GuimiApplication;

/**
 * The app's own preferences (one file).
 */
public class PrefUtils {
    private static SharedPreferences prefs() {
        // Needs GuimiApplication to be created already; each call returns the preferences object
        // for the same file.
        return GuimiApplication.getInstance().getSharedPreferences("guimi_prefs", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }
}
