/*
 * Event payload that carries an integer payment result code.
 */
package com.dortero.csmall.event;

public class CsMallPayResultEvent {

    public int resultCode;
    public CsMallPayResultEvent(int resultCode) {
        this.resultCode = resultCode;
    }
}
