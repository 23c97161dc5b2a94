/*
 * Gives PtrHandler implementations a ready check that allows a refresh only when the content is
 * scrolled to its very top. It ignores the frame and the header.
 */
package com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView;

import android.view.View;

/** Lets a pull start a refresh once the content is scrolled to its top. */
public abstract class PtrDefaultHandler implements PtrHandler {
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        // canScrollVertically(-1) is false when the view can scroll no further up, which is the
        // case where a pull may refresh.
        return !content.canScrollVertically(-1);
    }
}
