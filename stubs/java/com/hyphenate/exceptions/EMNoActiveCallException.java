/* Stand-in for the Hyphenate (Easemob) IM SDK: thrown when there is no call to end. */
package com.hyphenate.exceptions;

public class EMNoActiveCallException extends Exception {
    public EMNoActiveCallException(String message) {
        super(message);
    }
}
