/*
 * Lazily created singleton over the private SharedPreferences file cs_xaa. init must run before
 * getBoolean, which otherwise throws ExceptionInInitializerError.
 */
package com.dortero.csmall.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CsMallPrefUtils {

    private static CsMallPrefUtils instance;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private CsMallPrefUtils(Context context) {

        prefs = context.getSharedPreferences("cs_xaa", Context.MODE_PRIVATE);
        editor = prefs.edit();

    }

    /**
     * Later calls keep the first instance, so a different context passed afterwards is ignored.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new CsMallPrefUtils(context);
        }
    }

    /**
     * Both checks throw the same error, whether the singleton or its prefs are missing.
     */
    private static void checkInitialized() {
        if (instance == null) {
            throw new ExceptionInInitializerError("必须在Application中初始化才能使用");
        }

        if (instance.prefs == null || instance.editor == null) {
            throw new ExceptionInInitializerError("必须在Application中初始化才能使用");
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        checkInitialized();

        // A null key returns the default instead of reaching SharedPreferences.
        if (key == null) {
            return defaultValue;
        }

        return instance.prefs.getBoolean(key, defaultValue);
    }
}
