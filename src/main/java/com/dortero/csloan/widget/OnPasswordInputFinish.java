/*
 * Callback with no arguments, so the listener has to get the entered digits some other way.
 */
package com.dortero.csloan.widget;

/** Told by PasswordView when the sixth digit is entered. */
public interface OnPasswordInputFinish {
    void onFinish();
}
