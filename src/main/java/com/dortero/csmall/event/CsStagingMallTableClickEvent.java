/*
 * Immutable event carrying the tapped tab's position, set once by the constructor.
 */
package com.dortero.csmall.event;

/** A category tab of the mall home was tapped. */
public class CsStagingMallTableClickEvent {

    public final int position;

    public CsStagingMallTableClickEvent(int position) {
        this.position = position;
    }
}
