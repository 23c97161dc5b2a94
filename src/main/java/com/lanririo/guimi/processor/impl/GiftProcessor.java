package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.util.TreeMap;

/**
 * 礼物相关请求: the gifts the signed-in user or another user received.
 */
public class GiftProcessor {
    private Context context;
    private AsyncHttpClient httpClient;

    public GiftProcessor(Context context) {
        this.context = context;
        this.httpClient = XAAHttpClient.getClient();
    }

    public void getMyGifts(JsonHttpResponseHandler handler, String token) {
        TreeMap<String, String> paramSource = new TreeMap<String, String>();
        paramSource.put("token", token);
        RequestParams requestParams = ParamsUtils.buildParams(paramSource, context);
        if (requestParams != null)
            httpClient.post(Define.myGiftListUrl, requestParams, handler);
    }

    public void getUserGifts(JsonHttpResponseHandler handler, String token, String aiaiNum) {
        TreeMap<String, String> paramSource = new TreeMap<String, String>();
        paramSource.put("token", token);
        paramSource.put("aiai_num", aiaiNum);
        RequestParams requestParams = ParamsUtils.buildParams(paramSource, context);
        if (requestParams != null)
            httpClient.post(Define.userGiftListUrl, requestParams, handler);
    }
}
