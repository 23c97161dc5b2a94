/* Stand-in for Tencent MTA (mobile statistics SDK): the exception its start call declares. */
package com.tencent.stat;

public class MtaSDkException extends Exception {
    public MtaSDkException(String message) {
        super(message);
    }
}
