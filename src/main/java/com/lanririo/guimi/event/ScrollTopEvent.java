/*
 * Carries the key of the list that should scroll, held in one final field.
 */
package com.lanririo.guimi.event;

/** Asks the list under the key ("tab_subtab") to scroll to its top. */
public class ScrollTopEvent {
    public final String tag;

    public ScrollTopEvent(String tag) {
        this.tag = tag;
    }
}
