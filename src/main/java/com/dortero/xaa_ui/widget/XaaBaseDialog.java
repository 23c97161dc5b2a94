package com.dortero.xaa_ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

/** Base of the module dialogs: no title bar, the creating context kept as mContext. */
public class XaaBaseDialog extends Dialog {
    protected Context mContext;

    public XaaBaseDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
