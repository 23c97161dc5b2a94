/*
 * Decides for each touch whether the scroll view takes a move away from its children. The down
 * point is remembered, and a mostly sideways move that began in the top area is left to the
 * children; everything else falls back to the ScrollView's own choice.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A vertical scroll view that leaves sideways moves in its top part to its children (the
 * profile's photo pager): move_orientation 0 is vertical only, and continueMoveMaxHeight is the
 * height of that top part.
 */
public class ESVerticalScrollView extends ScrollView {
    private int move_orientation;
    private int continueMoveMaxHeight;
    private float downX, downY;

    public ESVerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMove_orientation(int move_orientation) {
        this.move_orientation = move_orientation;
    }

    public void setContinueMoveMaxHeight(int continueMoveMaxHeight) {
        this.continueMoveMaxHeight = continueMoveMaxHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && move_orientation == 0
                && downY + getScrollY() < continueMoveMaxHeight
                && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
            // Reached when the move is more sideways than vertical (e.g. dx 40, dy 10) and the
            // down point plus the scroll lies above the limit: scrolled 200, down at 300 and limit
            // 600 gives 500. With the default limit of 0 this never happens.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
