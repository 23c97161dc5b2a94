/*
 * Shows dialogs and toasts over an activity and filters double clicks through one process-wide
 * timestamp.
 */
package com.lanririo.guimi.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

public class Utils {
    private static long lastClickTime;

    /** A message the user confirms, shown over the activity. */
    public static void showMessage(Activity activity, String message) {
        // A dialog on a finishing activity can fail to attach to its window, so it is not shown
        // then.
        if (!activity.isFinishing()) {
            new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
        }
    }

    public static void showTip(Activity activity, String tip) {
        showTip(activity, tip, Toast.LENGTH_SHORT);
    }

    public static void showTip(Activity activity, String tip, int duration) {
        Toast.makeText(activity, tip, duration).show();
    }

    /** True for a click within 500 ms of the one before. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // The first call compares with 0 and gives false.
        boolean fast = now - lastClickTime < 500;
        // Stored on every call, fast or not, so taps 400 ms apart keep counting as fast.
        lastClickTime = now;
        return fast;
    }
}
