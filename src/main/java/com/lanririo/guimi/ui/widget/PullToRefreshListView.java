/*
 * Watches touches to detect a downward pull that begins with the list at its top, and listens to
 * its own scrolling to spot the end of the list. The refreshing flag blocks further refresh calls
 * until onRefreshComplete clears it.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that asks for a refresh when pulled down from its top (until onRefreshComplete) and
 * tells when its last row comes into view.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
    public interface Listener {
        void onRefresh();

        void onLastItemVisible();
    }

    private Listener listener;
    /**
     * Y of the touch-down when the list was at its top, else -1, which turns off the pull check
     * for that gesture.
     */
    private float downY = -1;
    private boolean refreshing;

    public PullToRefreshListView(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // At top means the first visible row is position 0 and its top edge is not above the
            // list, or there are no rows at all.
            downY = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0) ? ev.getY() : -1;
        } else if (ev.getAction() == MotionEvent.ACTION_UP && downY >= 0 && !refreshing
                && ev.getY() - downY > 80 * getResources().getDisplayMetrics().density) {
            // The pull must exceed 80 dp, e.g. 160 px at density 2; the flag is set before calling
            // the listener so a second pull is ignored until onRefreshComplete.
            refreshing = true;
            listener.onRefresh();
        }
        // The event still reaches ListView, so normal scrolling works during the pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        // Fires on every scroll callback while the last row is visible, e.g. first 15, visible 5,
        // total 20, so one arrival at the bottom can call the listener many times.
        if (listener != null && total > 0 && first + visible >= total) {
            listener.onLastItemVisible();
        }
    }
}
