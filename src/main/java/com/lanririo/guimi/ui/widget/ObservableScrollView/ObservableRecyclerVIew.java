package com.lanririo.guimi.ui.widget.ObservableScrollView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrFrameLayout;
import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrHandler;

/**
 * A RecyclerView that reports its scroll offset and drags to its callbacks. It sits in a
 * PtrFrameLayout, which does its pull-to-refresh.
 */
public class ObservableRecyclerVIew extends RecyclerView {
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
        scrollY = computeVerticalScrollOffset();
        if (callbacks != null) {
            callbacks.onScrollChanged(scrollY, firstScroll, dragging);
            firstScroll = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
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
            callbacks.onUpOrCancelMotionEvent(scrollY > downScrollY ? ScrollState.UP
                    : scrollY < downScrollY ? ScrollState.DOWN : ScrollState.STOP);
        }
        return super.onTouchEvent(ev);
    }

    private PtrFrameLayout frame() {
        return (PtrFrameLayout) getParent();
    }

    public void setPtrHandler(PtrHandler handler) {
        frame().setPtrHandler(handler);
    }

    public void refreshComplete() {
        frame().refreshComplete();
    }

    /** Shows the refresh indicator without starting a refresh. */
    public void setUiOnRefreshing() {
        frame().setRefreshing(true);
    }
}
