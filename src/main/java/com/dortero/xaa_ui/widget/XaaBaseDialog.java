/*
 * Gives subclasses a title-less dialog window that spans the screen width and wraps its height,
 * with a transparent window background so the content's own background is all that shows.
 */
package com.dortero.xaa_ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

/** Base of the module dialogs: no title bar, as wide as the screen (the content draws its own background), the creating context kept as mContext. */
public class XaaBaseDialog extends Dialog {
    /**
     * The exact context passed to the constructor, kept for subclasses.
     */
    protected Context mContext;

    public XaaBaseDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
