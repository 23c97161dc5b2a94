/*
 * Wraps a dialog holding a spinner and a title text that is built on first show. The title is
 * stored first and copied onto the view whenever that view exists.
 */
package com.lanririo.guimi.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanririo.guimi.R;

/** A spinner with a title while a request runs; the dialog is made when first shown. */
public class LoadingDialog {
    private final Context context;
    private String title;
    private Dialog dialog;
    private TextView titleView;

    public LoadingDialog(Context context, String title) {
        this.context = context;
        this.title = title;
    }

    /**
     * Before the first show, only the stored title changes; show applies it later.
     */
    public void updateTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void show() {
        // The same dialog is reused on every later show, and the title is set again each time.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.MenuDialogStyle);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.addView(new ProgressBar(context));
            titleView = new TextView(context);
            root.addView(titleView);
            dialog.setContentView(root);
        }
        titleView.setText(title);
        dialog.show();
    }

    /**
     * Calling dismiss before any show does nothing.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
