/*
 * Subclass of CsMallToolbar that adds nothing of its own. Its three constructors pass straight to
 * the matching super constructors, so it can be built in code or inflated from XML, with or
 * without a default style.
 */
package com.dortero.csloan.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.dortero.csmall.widget.CsMallToolbar;

/**
 * The loan screens' toolbar: the mall's (back area, centred title, right text or image, clicks to
 * its ToolbarClickListener).
 */
public class CsToolbar extends CsMallToolbar {

    public CsToolbar(Context context) {
        super(context);
    }

    public CsToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CsToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
