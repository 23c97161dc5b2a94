/*
 * Estimates how far the list has scrolled from the first visible row's index, height and top.
 */
package com.lanririo.guimi.ui.widget.ObservableScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/** A list whose scroll offset can be read (rows taken as tall as the first one shown). */
public class ObservablePullToRefreshListView extends ListView {
    public ObservablePullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentScrollY() {
        View first = getChildAt(0);
        // For example, first visible row 3, row height 200 and top -50 give 650; an empty list
        // gives 0.
        return first == null ? 0 : getFirstVisiblePosition() * first.getHeight() - first.getTop();
    }
}
