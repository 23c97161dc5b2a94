/*
 * Forwards a handler and the completion call to the PtrFrameLayout around it. Both methods cast
 * getParent(), so the view must be attached directly inside a PtrFrameLayout when they are called.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrFrameLayout;
import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrHandler;

/** A list that refreshes when pulled down; its parent in the layout, a PtrFrameLayout, does the pull. */
public class PullToRefreshRecycleView extends RecyclerView {
    public PullToRefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPtrHandler(PtrHandler handler) {
        ((PtrFrameLayout) getParent()).setPtrHandler(handler);
    }

    public void refreshComplete() {
        ((PtrFrameLayout) getParent()).refreshComplete();
    }
}
