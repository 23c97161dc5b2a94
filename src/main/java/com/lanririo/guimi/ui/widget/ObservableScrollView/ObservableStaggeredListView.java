/*
 * A subclass that adds only the inflation constructor, so a layout can name it while it behaves
 * exactly like its parent list.
 */
package com.lanririo.guimi.ui.widget.ObservableScrollView;

import android.content.Context;
import android.util.AttributeSet;

/** The staggered list kind; its offset is read as ObservablePullToRefreshListView reads it. */
public class ObservableStaggeredListView extends ObservablePullToRefreshListView {
    public ObservableStaggeredListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
