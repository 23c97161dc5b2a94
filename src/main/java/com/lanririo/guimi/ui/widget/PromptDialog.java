/*
 * A MenuDialog of four rows: three call the matching BanPersonDialogListener method and the last,
 * cancel, has no action.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;

import com.lanririo.guimi.R;

/** Block / block and report / report choice on a profile. */
public class PromptDialog extends MenuDialog {
    public interface BanPersonDialogListener {
        void doBanPerson();

        void doBanAndReport();

        void doReport();
    }

    private BanPersonDialogListener listener;

    public PromptDialog(Context context) {
        super(context);
        // The lambdas read listener when a row's action runs, so setBanPersonDialogListener may
        // come after construction as long as it comes before a choice.
        item(context.getString(R.string.ban_person), () -> listener.doBanPerson());
        item(context.getString(R.string.ban_and_report), () -> listener.doBanAndReport());
        item(context.getString(R.string.report), () -> listener.doReport());
        item(context.getString(R.string.cancel), null);
    }

    public void setBanPersonDialogListener(BanPersonDialogListener listener) {
        this.listener = listener;
    }
}
