/*
 * Adds nothing to SimpleDraweeView; its two constructors let it be created in code or inflated
 * from layout XML.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/** The app's Fresco image view. */
public class XAADraweeView extends SimpleDraweeView {
    public XAADraweeView(Context context) {
        super(context);
    }

    public XAADraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
