/*
 * Wraps one private SharedPreferences file for the loan module; putInt persists values across
 * launches and getInt reads them back, which is how CsTools keeps bar heights.
 */
package com.dortero.csloan.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The loan module's preferences. init must run before the getters; later inits are ignored.
 */
public class CsPrefUtils {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        if (prefs == null) {
            // The application context is stored, so the static reference never holds an activity.
            prefs = context.getApplicationContext().getSharedPreferences("cs_loan", Context.MODE_PRIVATE);
        }
    }

    /** 0 before init or when nothing was stored. */
    static int getInt(String key) {
        return prefs == null ? 0 : prefs.getInt(key, 0);
    }

    static void putInt(String key, int value) {
        if (prefs != null) {
            // apply writes to disk in the background, while the new value is readable at once;
            // before init the write is dropped.
            prefs.edit().putInt(key, value).apply();
        }
    }
}
