/*
 * Enum singleton that reads the liveness options from the default shared preferences on every
 * call, so a changed setting applies to the next read.
 */
package com.dortero.csloan.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Liveness settings from the default preferences: the difficulty and the order of the motions
 * (0 blink, 1 mouth, 2 nod, 3 shake), e.g. "0 1 2 3".
 */
public enum Settings {
    INSTANCE;

    public int getComplexity(Context context) {
        // The default is 1 when nothing is stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("complexity", 1);
    }

    public int[] getDetectOrder(Context context) {
        // Trimmed and split on any whitespace, so "0  2 1" gives [0, 2, 1]; a part that is not a
        // number throws NumberFormatException.
        String[] parts = PreferenceManager.getDefaultSharedPreferences(context).getString("detect_order", "0 1 2 3").trim().split("\\s+");
        int[] order = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            order[i] = Integer.parseInt(parts[i]);
        }
        return order;
    }
}
