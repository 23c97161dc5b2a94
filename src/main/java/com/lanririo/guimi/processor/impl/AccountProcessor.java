/*
 * Builds a TreeMap of named string parameters for each request, always including the token. It
 * hands the map, a Define URL and the caller's handler to XAAHttpClient.post. The handler receives
 * the answer; the processor keeps no result itself.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.processor.IAccountProcessor;

import java.util.TreeMap;

/**
 * Account requests: global config, TCP addresses, account data. Nothing is posted when the
 * parameters cannot be built.
 */
public class AccountProcessor implements IAccountProcessor {
    /**
     * The same context goes to every post and to cancelRequests.
     */
    private Context context;
    private AsyncHttpClient httpClient;

    public AccountProcessor(Context context) {
        this.context = context;
        this.httpClient = XAAHttpClient.getClient();
    }

    /**
     * Asks the client from XAAHttpClient.getClient to cancel requests tied to this processor's
     * context; true also interrupts requests already running.
     */
    public void cancelRequests(boolean mayInterruptIfRunning) {
        httpClient.cancelRequests(context, mayInterruptIfRunning);
    }

    /** The device is described by brand, model, SDK level and resolution ("height x width"). */
    public void getGlobalConfig(JsonHttpResponseHandler handler, String token, String brand, String model, String sdk,
                                String resolution) {
        // The TreeMap keeps the parameters in key order for XAAHttpClient.post.
        TreeMap<String, String> paramSource = new TreeMap<>();
        paramSource.put("token", token);
        paramSource.put("brand", brand);
        paramSource.put("model", model);
        paramSource.put("sdk", sdk);
        paramSource.put("resolution", resolution);
        XAAHttpClient.post(context, Define.globalConfigUrl, paramSource, handler);
    }

    public void getTcpAddress(JsonHttpResponseHandler handler, String token) {
        TreeMap<String, String> paramSource = new TreeMap<>();
        paramSource.put("token", token);
        XAAHttpClient.post(context, Define.tcpAddressUrl, paramSource, handler);
    }

    @Override
    public void getAccountInfo(JsonHttpResponseHandler handler, String token) {
        TreeMap<String, String> paramSource = new TreeMap<>();
        paramSource.put("token", token);
        XAAHttpClient.post(context, Define.accountInfoUrl, paramSource, handler);
    }
}
