/*
 * A classic-style SmartRefresh footer that changes one thing in its base class: setNoMoreData
 * always returns false and does nothing else, so a no-more-data call never alters this footer. The
 * shorter constructors chain to the three-argument one with null attributes and style 0.
 */
package com.dortero.csmall.widget.adapter;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class XaaSmartRefreshFooter extends InternalClassics implements RefreshFooter {

    public XaaSmartRefreshFooter(Context context) {
        this(context, null);
    }

    public XaaSmartRefreshFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XaaSmartRefreshFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        return false;
    }
}
