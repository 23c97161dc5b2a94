/*
 * Adapts SwipeRefreshLayout to the PtrHandler interface. The handler decides whether a pull may
 * begin, through canChildScrollUp, and receives onRefreshBegin when the swipe fires. Callers must
 * call refreshComplete to stop the spinner once the reload is done.
 */
package com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/** Pull-to-refresh around any one content view, on the support library's SwipeRefreshLayout. */
public class PtrFrameLayout extends SwipeRefreshLayout {
    private PtrHandler handler;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The refresh listener is only installed here, so until a handler is set a completed pull does
     * nothing.
     */
    public void setPtrHandler(final PtrHandler handler) {
        this.handler = handler;
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.onRefreshBegin(PtrFrameLayout.this);
            }
        });
    }

    /** The content is the last child: the refresh circle is added first. */
    @Override
    public boolean canChildScrollUp() {
        // SwipeRefreshLayout starts a pull only when this returns false, so the handler's "can
        // refresh" answer is inverted; the header argument is always null.
        return handler == null ? super.canChildScrollUp()
                : !handler.checkCanDoRefresh(this, getChildAt(getChildCount() - 1), null);
    }

    public void refreshComplete() {
        // Hides the refresh spinner; onRefreshBegin does not stop it by itself.
        setRefreshing(false);
    }
}
