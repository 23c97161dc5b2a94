/*
 * A two-button dialog whose OK and Cancel texts and listeners can be set before or after the
 * layout is inflated in onCreate. Each setter stores its values in fields and also updates the
 * button if it already exists. The click handlers read the listener fields when clicked, so a
 * later setter call replaces the earlier listener. OK reports which=0 and Cancel which=1. Neither
 * handler dismisses the dialog, so a listener that wants it closed must do that itself.
 */
package com.dortero.csmall.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dortero.csmall.R;
import com.dortero.xaa_ui.widget.XaaBaseDialog;

public class CsMallOkCancelDialog extends XaaBaseDialog {

    public static class Builder {
    }

    private TextView okButton;
    private TextView cancelButton;

    /**
     * These values outlive the views: onCreate copies them onto the buttons, so texts set before
     * show() still appear.
     */
    private CharSequence okText, cancelText;
    private DialogInterface.OnClickListener okListener, cancelListener;

    public CsMallOkCancelDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_csmall_ok_cancel);

        okButton = findViewById(R.id.ok);

        cancelButton = findViewById(R.id.cancel);

        okButton.setText(okText);
        cancelButton.setText(cancelText);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okListener != null) {
                    okListener.onClick(CsMallOkCancelDialog.this, 0);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(CsMallOkCancelDialog.this, 1);
                }
            }
        });
    }

    public void setOkButton(CharSequence okText, DialogInterface.OnClickListener listener) {
        this.okText = okText;
        this.okListener = listener;

        // Before onCreate the button is still null; the stored text is applied once onCreate runs.
        if (okButton != null) {
            okButton.setText(okText);
        }
    }

    public void setCancelButton(CharSequence cancelText, DialogInterface.OnClickListener listener) {
        this.cancelText = cancelText;
        this.cancelListener = listener;

        if (cancelButton != null) {
            cancelButton.setText(cancelText);
        }
    }
}
