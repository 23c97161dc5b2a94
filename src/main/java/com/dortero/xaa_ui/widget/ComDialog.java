/*
 * Builds a Dialog's whole view tree in code: a vertical layout holds the title, the message and a
 * right-aligned row with the cancel view first and the confirm view second, all using android.R
 * ids. The dialog is itself the click handler for both buttons and forwards the click to the
 * OnCommonDialogClickListener, which is set only after construction.
 */
package com.dortero.xaa_ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortero.xaa_ui.Utils.UnitUtils;

/**
 * The module's message dialog: a title (hidden when blank), a message, a confirm button
 * (android.R.id.button1) and, when asked for, a cancel button (android.R.id.button2). Either
 * button dismisses the dialog before telling the listener.
 */
public class ComDialog extends Dialog implements View.OnClickListener {
    /**
     * Null until setClickListener is called; while it is null, a button click only dismisses.
     */
    private OnCommonDialogClickListener listener;

    public interface OnCommonDialogClickListener {
        void onConfirm();

        void onCancel();
    }

    /** type: 0 a dialog with a title, 1 a bare message; both hide a blank title. */
    public ComDialog(Context context, String title, String message, int type, boolean showCancel) {
        this(context, title, message, null, null, showCancel);
    }

    /** Button texts not given (null) show 取消 / 确定; blank ones stay blank. */
    public ComDialog(Context context, String title, String message, String cancelText, String confirmText, boolean showCancel) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = UnitUtils.dp2px(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        root.addView(text(context, android.R.id.title, title, 18));
        root.addView(text(context, android.R.id.message, message, 15));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.addView(text(context, android.R.id.button2, cancelText == null ? "取消" : cancelText, 16));
        buttons.addView(text(context, android.R.id.button1, confirmText == null ? "确定" : confirmText, 16));
        root.addView(buttons);
        setContentView(root);
        // Child 0 of the button row is the cancel view because it was added first; reordering the
        // addView calls would hide the confirm button instead.
        buttons.getChildAt(0).setVisibility(showCancel ? View.VISIBLE : View.GONE);
    }

    private TextView text(Context context, int id, String text, int sp) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setText(text);
        view.setTextSize(sp);
        // Only the confirm button gets its own colour; the title, message and cancel view share
        // one other colour.
        view.setTextColor(id == android.R.id.button1 ? 0xffe123a1 : 0xff333333);
        int pad = UnitUtils.dp2px(context, 8);
        view.setPadding(pad, pad, pad, pad);
        // Only the title hides when empty; an empty message or button text keeps its padded view
        // visible.
        view.setVisibility(TextUtils.isEmpty(text) && id == android.R.id.title ? View.GONE : View.VISIBLE);
        // Only the two buttons get click handling, so onClick never receives the title or message.
        if (id == android.R.id.button1 || id == android.R.id.button2) {
            view.setOnClickListener(this);
        }
        return view;
    }

    public void setClickListener(OnCommonDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener therefore runs against a dialog that is already dismissed and may safely
        // open another one.
        dismiss();
        if (listener != null) {
            if (v.getId() == android.R.id.button1) {
                listener.onConfirm();
            } else {
                // Any other clicked view, which here can only be button2, counts as cancel.
                listener.onCancel();
            }
        }
    }
}
