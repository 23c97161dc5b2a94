package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.processor.IAccountProcessor;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.util.TreeMap;

/**
 * Account requests: global config, TCP addresses, account data. Nothing is posted when the
 * parameters cannot be built.
 */
public class AccountProcessor implements IAccountProcessor {
    private Context context;
    private AsyncHttpClient httpClient;

    public AccountProcessor(Context context) {
        this.context = context;
        this.httpClient = XAAHttpClient.getClient();
    }

    public void cancelRequests(boolean mayInterruptIfRunning) {
        httpClient.cancelRequests(context, mayInterruptIfRunning);
    }

    private void post(String url, TreeMap<String, String> paramSource, JsonHttpResponseHandler handler) {
        RequestParams requestParams = ParamsUtils.buildParams(paramSource, context);
        if (requestParams != null) {
            httpClient.post(context, url, requestParams, handler);
        }
    }

    /** The device is described by brand, model, SDK level and resolution ("height x width"). */
    public void getGlobalConfig(JsonHttpResponseHandler handler, String token, String brand, String model, String sdk,
                                String resolution) {
        TreeMap<String, String> paramSource = new TreeMap<>();
        paramSource.put("token", token);
        paramSource.put("brand", brand);
        paramSource.put("model", model);
        paramSource.put("sdk", sdk);
        paramSource.put("resolution", resolution);
        post(Define.globalConfigUrl, paramSource, handler);
    }

    public void getTcpAddress(JsonHttpResponseHandler handler, String token) {
        TreeMap<String, String> paramSource = new TreeMap<>();
        paramSource.put("token", token);
        post(Define.tcpAddressUrl, paramSource, handler);
    }

    @Override
    public void getAccountInfo(JsonHttpResponseHandler handler, String token) {
        TreeMap<String, String> paramSource = new TreeMap<>();
        paramSource.put("token", token);
        post(Define.accountInfoUrl, paramSource, handler);
    }
}
