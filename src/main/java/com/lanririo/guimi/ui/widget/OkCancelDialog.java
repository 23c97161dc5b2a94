/*
 * Builds a two-row MenuDialog: Builder collects the two labels and listeners, and build adds the
 * positive row first and the negative row second. Each row forwards its action to its listener
 * with the dialog and the matching DialogInterface button constant.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.content.DialogInterface;

/** A bottom dialog with a confirm row and a cancel row, made by its Builder. */
public class OkCancelDialog extends MenuDialog {
    /**
     * Package-private, so outside this package instances come only from Builder.build.
     */
    OkCancelDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private String positive, negative;
        private DialogInterface.OnClickListener positiveListener, negativeListener;

        public Builder position(String text) {
            positive = text;
            return this;
        }

        public Builder negative(String text) {
            negative = text;
            return this;
        }

        public Builder positiveListener(DialogInterface.OnClickListener listener) {
            positiveListener = listener;
            return this;
        }

        public Builder negativeListener(DialogInterface.OnClickListener listener) {
            negativeListener = listener;
            return this;
        }

        public OkCancelDialog build(Context context) {
            final OkCancelDialog dialog = new OkCancelDialog(context);
            // The lambda reads positiveListener from the builder when the row's action runs, not
            // at build time, so the last listener set on the builder is the one called, with
            // BUTTON_POSITIVE.
            dialog.item(positive, () -> positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
            dialog.item(negative, () -> negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));
            return dialog;
        }
    }
}
