/*
 * Pairs a list key with its button state; both fields are final and set by the constructor.
 */
package com.lanririo.guimi.event;

/** A list's scroll-to-top button state under its key ("tab_subtab"): 1 shown, 0 hidden, -1 the key becomes current. */
public class ScrollTopBarState {
    public final String index;
    public final int state;

    public ScrollTopBarState(String index, int state) {
        this.index = index;
        this.state = state;
    }
}
