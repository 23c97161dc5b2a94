package com.lanririo.guimi.processor.impl;

import com.loopj.android.http.AsyncHttpClient;

/**
 * The one loopj client the processors share.
 */
public class XAAHttpClient {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static AsyncHttpClient getClient() {
        return client;
    }
}
