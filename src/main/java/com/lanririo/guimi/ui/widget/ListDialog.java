/*
 * Builds a menu dialog from a builder: one row per string in the given order, then the cancel row
 * last. A tap on a row closes the dialog and reports the dialog, the row view and the index. The
 * cancel row cancels the dialog, which also runs the cancel callback.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** A list of choices with a cancel button under it; the caller places it (e.g. at the bottom). */
public class ListDialog extends MenuDialog {
    public interface OnListItemClickListener {
        void onSelection(BaseDialog dialog, View view, int position);
    }

    private ListDialog(Context context) {
        super(context);
    }

    public static class Builder {
        /**
         * Starts as an empty array, so a builder with no list gives a dialog with only the cancel
         * row.
         */
        private String[] list = new String[0];
        private String cancel;
        private DialogInterface.OnCancelListener cancelCallback;
        private OnListItemClickListener listClickCallback;

        public Builder list(String[] list) {
            this.list = list;
            return this;
        }

        public Builder cancel(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder cancelCallback(DialogInterface.OnCancelListener cancelCallback) {
            this.cancelCallback = cancelCallback;
            return this;
        }

        public Builder listClickCallback(OnListItemClickListener listClickCallback) {
            this.listClickCallback = listClickCallback;
            return this;
        }

        /** Rows in the order given; a tap on a row closes the dialog and tells the listener, the cancel button cancels the dialog. */
        public ListDialog build(Context context) {
            final ListDialog dialog = new ListDialog(context);
            for (int i = 0; i < list.length; i++) {
                final int position = i;
                // The one-slot array lets the lambda refer to the row view that item returns; it
                // is filled before any tap can happen.
                final View[] row = new View[1];
                row[0] = dialog.item(list[i], () -> {
                    if (listClickCallback != null) {
                        listClickCallback.onSelection(dialog, row[0], position);
                    }
                });
            }
            dialog.item(cancel, dialog::cancel);
            // The cancel callback is set on the dialog itself, so it also fires for any other way
            // the dialog is cancelled, such as the back key.
            dialog.setOnCancelListener(cancelCallback);
            return dialog;
        }
    }
}
