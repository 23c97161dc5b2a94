/*
 * Adds one MenuDialog row per string of the report_reasons array, in array order, then a cancel
 * row with no action.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;

import com.lanririo.guimi.R;

/** Report reasons to choose from; the chosen reason goes to the listener. */
public class ReportDialog extends MenuDialog {
    public interface reportDialogListener {
        void reportByReason(String reason);
    }

    private reportDialogListener listener;

    public ReportDialog(Context context) {
        super(context);
        for (final String reason : context.getResources().getStringArray(R.array.report_reasons)) {
            // Each lambda captures its own reason; listener is read when the row's action runs, so
            // it may be set after construction.
            item(reason, () -> listener.reportByReason(reason));
        }
        item(context.getString(R.string.cancel), null);
    }

    public void setreportDialogListener(reportDialogListener listener) {
        this.listener = listener;
    }
}
