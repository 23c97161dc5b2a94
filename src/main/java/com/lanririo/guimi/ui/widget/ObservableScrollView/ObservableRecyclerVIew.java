/*
 * Tracks each gesture from down to up. The down records the offset and flags the start, each
 * scroll reports the new offset, and the up or cancel reports the overall direction, all to one
 * optional callbacks object. setUiOnRefreshing needs the list's direct parent to be a
 * PtrFrameLayout, or its cast fails.
 */
package com.lanririo.guimi.ui.widget.ObservableScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lanririo.guimi.ui.widget.PullToRefreshRecycleView;
import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrFrameLayout;

/** A pull-to-refresh list that also reports its scroll offset and drags to its callbacks. */
public class ObservableRecyclerVIew extends PullToRefreshRecycleView {
    private ObservableScrollViewCallbacks callbacks;
    private int scrollY;
    private int downScrollY;
    private boolean firstScroll;
    private boolean dragging;

    public ObservableRecyclerVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public int getCurrentScrollY() {
        return scrollY;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // The offset comes from the view's own scroll computation rather than from summing dy.
        scrollY = computeVerticalScrollOffset();
        if (callbacks != null) {
            callbacks.onScrollChanged(scrollY, firstScroll, dragging);
            // Only the first scroll after a down is reported with firstScroll true.
            firstScroll = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down is caught in the intercept pass, which sees every gesture's down before any
        // child takes it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            firstScroll = dragging = true;
            downScrollY = scrollY;
            if (callbacks != null) {
                callbacks.onDownMotionEvent();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && callbacks != null) {
            dragging = false;
            // The end offset is compared with the one at the down: 300 to 420 reports UP, 420 to
            // 300 reports DOWN, and no change reports STOP.
            callbacks.onUpOrCancelMotionEvent(scrollY > downScrollY ? ScrollState.UP
                    : scrollY < downScrollY ? ScrollState.DOWN : ScrollState.STOP);
        }
        return super.onTouchEvent(ev);
    }

    /** Shows the refresh indicator without starting a refresh. */
    public void setUiOnRefreshing() {
        ((PtrFrameLayout) getParent()).setRefreshing(true);
    }
}
