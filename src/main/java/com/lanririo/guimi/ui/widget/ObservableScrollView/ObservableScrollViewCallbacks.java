/*
 * Declares the three callbacks a scrolling list reports through: a touch-down, each offset change
 * with its first-scroll and dragging flags, and a touch-up or cancel with the ScrollState.
 */
package com.lanririo.guimi.ui.widget.ObservableScrollView;

/** Hears an observable list's scroll offset and the start and end of each drag. */
public interface ObservableScrollViewCallbacks {
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
