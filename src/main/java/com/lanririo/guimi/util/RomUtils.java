/*
 * Checks and asks for the permission to draw over other apps; below Android M it comes with the
 * install, so the check passes at once.
 */
package com.lanririo.guimi.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class RomUtils {
    public static boolean hasFloatWindowPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static void requestFloatWindowPermission(Activity activity) {
        // Opens the system settings page for this package only and returns nothing, so the result
        // is learned by checking again.
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
    }
}
