/*
 * Builds the wish-code request for one goods fight and posts it through the shared XAAHttpClient,
 * tagged with the Context given at construction.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.Define;

import java.util.TreeMap;

/** Treasure (goods fight) requests. */
public class TreasureProcessor {
    private final Context context;

    public TreasureProcessor(Context context) {
        this.context = context;
    }

    /** One page (from 0) of the user's wish codes in the goods fight. */
    public void getWishCodeList(JsonHttpResponseHandler handler, String token, String goodsFightId, String limit, String page) {
        // TreeMap keeps the keys sorted when ParamsUtils.buildParams reads them.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("token", token);
        params.put("goods_fight_id", goodsFightId);
        params.put("limit", limit);
        params.put("page", page);
        XAAHttpClient.post(context, Define.wishCodeListUrl, params, handler);
    }

    /** Cancels the requests this processor's context started. */
    public void cancelRequests(boolean mayInterruptIfRunning) {
        // The client is shared, so every request tagged with this Context is cancelled, whichever
        // processor sent it.
        XAAHttpClient.getClient().cancelRequests(context, mayInterruptIfRunning);
    }
}
