/*
 * Writes an int into a private preferences file named by the caller, such as PREF_NAME.
 */
package com.lanririo.guimi.util;

import android.content.Context;

/** Values kept in a named preferences file. */
public class SharePreUtil {
    public static final String PREF_NAME = "guimi_pref";

    public static void saveInt(Context context, String prefName, String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
