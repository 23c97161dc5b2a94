/*
 * Hides the soft keyboard when the user touches down outside both the focused EditText and every
 * listed view, testing raw screen coordinates against each view's on-screen box.
 */
package com.dortero.xaa_ui.Utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;

public class DisplayUtils {

    /**
     * On a touch down outside the focused EditText and outside every excluded view, hides the
     * soft keyboard.
     */
    public static void hideKeyboardOnTouch(Activity activity, MotionEvent ev, List<View> excludedViews) {
        View focus = activity.getCurrentFocus();
        // Moves and ups keep the keyboard, as do a touch on the field itself and focus on anything
        // but an EditText.
        if (ev.getAction() != MotionEvent.ACTION_DOWN || !(focus instanceof EditText) || isInside(focus, ev)) {
            return;
        }
        for (View view : excludedViews) {
            if (isInside(view, ev)) {
                return;
            }
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    private static boolean isInside(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Left and top edges count as inside, right and bottom do not: a view at x 100 that is 50
        // wide holds rawX 149.5 but not 150.
        return ev.getRawX() >= location[0] && ev.getRawX() < location[0] + view.getWidth()
                && ev.getRawY() >= location[1] && ev.getRawY() < location[1] + view.getHeight();
    }
}
