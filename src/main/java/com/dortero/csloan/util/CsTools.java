/*
 * Static helpers for the loan screens. One opens the next verification screen from the user's
 * identityStep. The others keep bar heights in CsPrefUtils, so later screens can read them without
 * a view.
 */
package com.dortero.csloan.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dortero.csloan.ui.CsCompleteUserInfoActivity;
import com.dortero.csloan.ui.CsUserVerifyActivity;
import com.dortero.library_csloan_api.CsUserInfoHandler;

public class CsTools {

    /**
     * Opens the step identityStep calls for: 1 the identity verification, 2..5 the completion page
     * at step minus 2, 6 its bank page. Any other step opens nothing.
     */
    public static void navigateByIdentityStatus(Context context) {
        int step = CsUserInfoHandler.getInstance().getUserInfo().getData().getIdentityStep();
        if (step == 1) {
            context.startActivity(CsUserVerifyActivity.createIntent(context, 0));
        } else if (step >= 2 && step <= 6) {
            // Math.min maps steps onto pages: 2 gives page 0 and 5 gives page 3, and 6 is clamped
            // to page 3 as well.
            context.startActivity(CsCompleteUserInfoActivity.createIntent(context, Math.min(step - 2, 3)));
        }
    }

    /** Keeps the status bar and toolbar heights (needs CsPrefUtils.init); a toolbar not laid out yet is skipped. */
    public static void saveBarHeights(Activity activity, View toolbar) {
        // getIdentifier returns 0 when the platform has no such dimension, and then nothing is
        // stored.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            CsPrefUtils.putInt("status_bar_height", activity.getResources().getDimensionPixelSize(id));
        }
        // A height of 0 means the toolbar is not laid out yet; skipping it keeps the last stored
        // value instead of overwriting it with 0.
        if (toolbar != null && toolbar.getHeight() > 0) {
            CsPrefUtils.putInt("toolbar_height", toolbar.getHeight());
        }
    }

    /** 0 until saveBarHeights stored it. */
    public static int getStatusBarHeight() {
        return CsPrefUtils.getInt("status_bar_height");
    }

    /** 0 until saveBarHeights stored it. */
    public static int getToolbarHeight() {
        return CsPrefUtils.getInt("toolbar_height");
    }

    /**
     * The whole display height in pixels from the display metrics, not the window's own height.
     */
    public static int getActivityHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
