/*
 * Shows a toast; every overload ends in Toast.makeText, and showWithDuration only passes through
 * to the three-argument show.
 */
package com.lanririo.guimi.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    public static void showWithDuration(Context context, String msg, int duration) {
        show(context, msg, duration);
    }
}
