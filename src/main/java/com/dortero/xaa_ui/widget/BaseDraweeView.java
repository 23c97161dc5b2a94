/*
 * A SimpleDraweeView that adds nothing; its three constructors pass straight to the parent, so it
 * is built from layouts and from code the same way.
 */
package com.dortero.xaa_ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

public class BaseDraweeView extends SimpleDraweeView {
    public BaseDraweeView(Context context) {
        super(context);
    }

    public BaseDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
