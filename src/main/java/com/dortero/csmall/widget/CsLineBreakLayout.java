/*
 * Flow layout in which onMeasure and onLayout share arrange. arrange walks the visible children in
 * order with a fixed gap between them. Measuring only totals the row heights, while layout also
 * places each child.
 */
package com.dortero.csmall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Lays its children out left to right, starting a new row when the next one does not fit. */
public class CsLineBreakLayout extends ViewGroup {

    private final int spacing;

    public CsLineBreakLayout(Context context) {
        this(context, null);
    }

    public CsLineBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 10 dp gap converted to pixels once, used both between children in a row and between
        // rows.
        spacing = (int) (10 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Children are measured at most as wide as the layout and with unbounded height, so a
        // child wider than a row is capped at the width.
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
        int height = arrange(width, false);
        // The width always takes the spec size; the height is resolved against the parent's height
        // spec.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        arrange(r - l, true);
    }

    /** Places the children within width (laying them out when layout is true); returns the height used. */
    private int arrange(int width, boolean layout) {
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // Wraps only when the row already holds a child, so a child wider than the row still
            // goes first on its own row and no empty rows appear. Example: width 300, no padding,
            // gap 10, three 120 px children: x is 0, then 130, then 260 + 120 > 300 wraps.
            if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
        // Adds the last row's height; with no visible children the result is the top and bottom
        // padding.
        return y + rowHeight + getPaddingBottom();
    }
}
