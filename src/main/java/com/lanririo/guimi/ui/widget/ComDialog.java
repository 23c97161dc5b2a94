/*
 * Builds a dialog from a shared layout, filling the title, message, optional icon and button
 * texts, and routes both buttons to one click handler. A tap always closes the dialog first and
 * then tells the registered listener which button it was. With no listener, a tap only closes the
 * dialog.
 */
package com.lanririo.guimi.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanririo.guimi.R;

/** The app's message dialog: a title (hidden when blank), a message, confirm, and cancel when asked for. */
public class ComDialog extends Dialog implements View.OnClickListener {
    private OnCommonDialogClickListener listener;

    public interface OnCommonDialogClickListener {
        void onConfirmClick();

        void onCancelClick();
    }

    /** type: 0 a dialog with a title, 1 a bare message; both hide a blank title. */
    public ComDialog(Context context, String title, String message, int type, boolean showCancel) {
        // Passes on no icon and null button texts, so both buttons keep the layout's own texts.
        this(context, title, message, 0, null, null, showCancel);
    }

    /** iconRes 0 shows no icon; button texts not given (null) keep the defaults. */
    public ComDialog(Context context, String title, String message, int iconRes, String cancelText, String confirmText, boolean showCancel) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_com);
        TextView titleView = (TextView) findViewById(R.id.dc_title);
        titleView.setText(title);
        // TextUtils.isEmpty hides the title for null or "", but a title made only of spaces still
        // shows.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.dc_message)).setText(message);
        if (iconRes != 0) {
            ImageView icon = (ImageView) findViewById(R.id.dc_icon);
            icon.setImageResource(iconRes);
            icon.setVisibility(View.VISIBLE);
        }
        TextView cancel = (TextView) findViewById(R.id.dc_cancel);
        TextView confirm = (TextView) findViewById(R.id.dc_confirm);
        if (cancelText != null) {
            cancel.setText(cancelText);
        }
        if (confirmText != null) {
            confirm.setText(confirmText);
        }
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    public void setOnCommonDialogClickListener(OnCommonDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismiss runs before the callback, so a listener that opens another dialog or leaves the
        // screen does so after this one is gone.
        dismiss();
        if (listener != null) {
            // Any click that is not on the confirm view counts as cancel, and here that can only
            // be the cancel button.
            if (v.getId() == R.id.dc_confirm) {
                listener.onConfirmClick();
            } else {
                listener.onCancelClick();
            }
        }
    }
}
