package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.util.TreeMap;

/**
 * Device requests.
 */
public class DeviceProcessor {
    private Context context;
    private AsyncHttpClient httpClient;

    public DeviceProcessor(Context context) {
        this.context = context;
        this.httpClient = XAAHttpClient.getClient();
    }

    /** Tells the server which device (by MAC) the user last had connected. */
    public void checkDevice(JsonHttpResponseHandler handler, String token, String mac) {
        TreeMap<String, String> paramSource = new TreeMap<>();
        paramSource.put("token", token);
        paramSource.put("mac", mac);
        RequestParams requestParams = ParamsUtils.buildParams(paramSource, context);
        if (requestParams != null) {
            httpClient.post(context, Define.deviceCheckUrl, requestParams, handler);
        }
    }
}
