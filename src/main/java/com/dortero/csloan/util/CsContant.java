package com.dortero.csloan.util;

/**
 * Values the loan screens (and the mall screens) share while the app runs.
 */
public class CsContant {
    /** Height of the content area, written by BaseCustomActivity.getContentHeight. */
    public static int contentHeight = 0;
    /** Set after a repayment; screens that show limits or records reload on resume and clear it. */
    public static boolean paymentDone = false;
}
