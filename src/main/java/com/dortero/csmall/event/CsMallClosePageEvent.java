/*
 * Immutable event object holding one page name, fixed by the constructor.
 */
package com.dortero.csmall.event;

/** Asks the page with this simple class name to close. */
public class CsMallClosePageEvent {

    public final String pageName;

    public CsMallClosePageEvent(String pageName) {
        this.pageName = pageName;
    }
}
