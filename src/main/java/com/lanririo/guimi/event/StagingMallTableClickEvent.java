/*
 * Carries the tapped category's position in one final int field set by the constructor.
 */
package com.lanririo.guimi.event;

/** A goods category tapped in the staging mall's header: its position in the category list. */
public class StagingMallTableClickEvent {
    public final int position;

    public StagingMallTableClickEvent(int position) {
        this.position = position;
    }
}
