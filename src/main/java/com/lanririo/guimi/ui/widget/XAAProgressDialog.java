/*
 * A Dialog styled by MenuDialogStyle whose whole content is an indeterminate ProgressBar; callers
 * show and dismiss it themselves.
 */
package com.lanririo.guimi.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.lanririo.guimi.R;

/** A spinner shown while a request runs. */
public class XAAProgressDialog extends Dialog {
    public XAAProgressDialog(Context context) {
        super(context, R.style.MenuDialogStyle);
        setContentView(new ProgressBar(context));
    }
}
