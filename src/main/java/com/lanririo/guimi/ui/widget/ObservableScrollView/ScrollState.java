/*
 * The values handed to onUpOrCancelMotionEvent when a drag ends.
 */
package com.lanririo.guimi.ui.widget.ObservableScrollView;

/** Direction of the last drag: UP when the content moved up (the scroll offset grew). */
public enum ScrollState {
    STOP, UP, DOWN
}
