/*
 * Converts dp to pixels with the display density and reports the display size in pixels.
 */
package com.dortero.xaa_ui.Utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class UnitUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds: 10 dp at density 2.75 is 27.5, plus 0.5 is 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /** Width and height of the display in pixels. */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
