/*
 * A PopupWindow that only passes the content view, width and height to its parent constructor.
 */
package com.lanririo.guimi.ui.widget;

import android.view.View;
import android.widget.PopupWindow;

/** The app's popup window. */
public class XaaPopuWindow extends PopupWindow {
    public XaaPopuWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
