/*
 * Declares the account-data request; the JSON answer goes to the handler.
 */
package com.lanririo.guimi.processor;

import com.loopj.android.http.JsonHttpResponseHandler;

public interface IAccountProcessor {
    /** The signed-in account's data. */
    void getAccountInfo(JsonHttpResponseHandler handler, String token);
}
