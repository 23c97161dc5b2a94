/*
 * Holds the single AsyncHttpClient that all processors post through, so one
 * cancelRequests(context, ...) call can stop requests from any processor that used that Context.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.lanririo.guimi.util.net.ParamsUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.TreeMap;

/**
 * The one loopj client the processors share.
 */
public class XAAHttpClient {
    /**
     * Created once with the class and never replaced.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static AsyncHttpClient getClient() {
        return client;
    }

    /** Posts the signed parameters for the context (which cancelRequests names); nothing when they cannot be built. */
    static void post(Context context, String url, TreeMap<String, String> params, JsonHttpResponseHandler handler) {
        RequestParams requestParams = ParamsUtils.buildParams(params, context);
        if (requestParams != null) {
            // loopj keeps the Context with the request, and cancelRequests later matches on it.
            client.post(context, url, requestParams, handler);
        }
    }
}
