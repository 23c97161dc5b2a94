/*
 * Reuses the message dialog with no title, no icon and only a confirm button labelled from the
 * i_know string. It also wraps a one-method listener as the confirm callback.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;

import com.lanririo.guimi.R;

/** A one-time tip with one button; the button closes it and tells the listener. */
public class GuideDialog extends ComDialog {
    public interface onButtonClickListener {
        void onButtonClick();
    }

    public GuideDialog(Context context, String tip) {
        super(context, "", tip, 0, "", context.getString(R.string.i_know), false);
    }

    public void setListener(final onButtonClickListener listener) {
        setOnCommonDialogClickListener(new OnCommonDialogClickListener() {
            @Override
            public void onConfirmClick() {
                // listener must not be null here; cancel does nothing because the cancel button is
                // hidden.
                listener.onButtonClick();
            }

            @Override
            public void onCancelClick() {
            }
        });
    }
}
