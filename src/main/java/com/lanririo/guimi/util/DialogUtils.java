/*
 * Controls an alert layout already placed in a screen, found by its child ids. showDialog fills it
 * and makes it visible; dismiss hides it again. No window is created.
 */
package com.lanririo.guimi.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanririo.guimi.R;

/** Shows and hides an alert laid out inside a screen (icon, title, text, ok and cancel). */
public class DialogUtils {
    private final View layout;

    /**
     * Created only through from(), which wraps a view that must contain the dialog_* children.
     */
    private DialogUtils(View layout) {
        this.layout = layout;
    }

    public static DialogUtils from(View layout) {
        return new DialogUtils(layout);
    }

    /** A null cancel listener leaves the cancel button out. */
    public void showDialog(String title, String content, int iconRes, View.OnClickListener okListener,
            View.OnClickListener cancelListener) {
        ((TextView) layout.findViewById(R.id.dialog_txt_title)).setText(title);
        ((TextView) layout.findViewById(R.id.dialog_txt_content)).setText(content);
        ((ImageView) layout.findViewById(R.id.dialog_icon)).setImageResource(iconRes);
        // Each showDialog replaces the previous listeners on the same buttons.
        layout.findViewById(R.id.dialog_btn_ok).setOnClickListener(okListener);
        View cancel = layout.findViewById(R.id.dialog_btn_cancel);
        cancel.setOnClickListener(cancelListener);
        // The cancel button is hidden whenever no cancel listener is given.
        cancel.setVisibility(cancelListener == null ? View.GONE : View.VISIBLE);
        layout.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        // Only hides the layout; the texts and listeners remain until the next showDialog.
        layout.setVisibility(View.GONE);
    }
}
