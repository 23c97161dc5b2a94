/*
 * Builds a loading dialog in code: a horizontal row with an indeterminate ProgressBar and a
 * message TextView padded away from it.
 */
package com.dortero.xaa_ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortero.xaa_ui.Utils.UnitUtils;

/** A spinner with an optional message (hidden when blank); touching outside does not close it. */
public class XaaLoadingDialog extends Dialog {

    public XaaLoadingDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only outside touches are blocked; setCancelable keeps the Dialog default, so the back
        // key still cancels it.
        setCanceledOnTouchOutside(false);
        int pad = UnitUtils.dp2px(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setId(android.R.id.message);
        text.setText(message);
        text.setPadding(pad, 0, 0, 0);
        // A null or empty message hides the text view and leaves the spinner alone.
        text.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        root.addView(text);
        setContentView(root);
    }
}
