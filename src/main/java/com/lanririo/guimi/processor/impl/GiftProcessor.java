/*
 * Posts gift-list requests through XAAHttpClient: one with only the token, for the signed-in user,
 * and one that adds another user's number.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.Define;

import java.util.TreeMap;

/**
 * 礼物相关请求: the gifts the signed-in user or another user received.
 */
public class GiftProcessor {
    private Context context;

    public GiftProcessor(Context context) {
        this.context = context;
    }

    /**
     * Only the token identifies whose gifts to list.
     */
    public void getMyGifts(JsonHttpResponseHandler handler, String token) {
        TreeMap<String, String> paramSource = new TreeMap<String, String>();
        paramSource.put("token", token);
        XAAHttpClient.post(context, Define.myGiftListUrl, paramSource, handler);
    }

    public void getUserGifts(JsonHttpResponseHandler handler, String token, String aiaiNum) {
        TreeMap<String, String> paramSource = new TreeMap<String, String>();
        paramSource.put("token", token);
        // The other user's number goes under the key "aiai_num".
        paramSource.put("aiai_num", aiaiNum);
        XAAHttpClient.post(context, Define.userGiftListUrl, paramSource, handler);
    }
}
