/*
 * Immutable event: all three values are set once by the constructor, and the totals stay as
 * strings, so receivers show them without parsing.
 */
package com.dortero.csmall.event;

/** The cart totals the server returned after a change: selectAll is 1 when every item is selected. */
public class CsMallUpdateShoppingCartEvent {

    public final String totalPrice;
    public final String periodicPayment;
    public final int selectAll;

    public CsMallUpdateShoppingCartEvent(String totalPrice, String periodicPayment, int selectAll) {
        this.totalPrice = totalPrice;
        this.periodicPayment = periodicPayment;
        this.selectAll = selectAll;
    }
}
