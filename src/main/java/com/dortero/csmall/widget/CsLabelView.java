/*
 * Line-wrapping layout that builds its children from a BaseAdapter. Each setAdapter call clears
 * the current views and adds every adapter item in order.
 */
package com.dortero.csmall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;

public class CsLabelView extends CsLineBreakLayout {


    public CsLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CsLabelView(Context context) {
        super(context);
    }

    private BaseAdapter adapter;

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        refreshLabels();
    }

    private void refreshLabels() {
        removeAllViews(); // a new adapter's labels replace the old ones
        addLabelViews();
    }

    /**
     * This does not clear first, so calling it directly appends another copy of every item.
     * getView gets no convertView or parent. A non-null adapter is required.
     */
    public void addLabelViews() {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, null, null);
            addView(child, i);
        }
    }
}
