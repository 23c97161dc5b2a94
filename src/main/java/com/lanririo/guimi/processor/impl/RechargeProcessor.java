package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.util.TreeMap;

/** Recharge requests. */
public class RechargeProcessor {
    private final Context context;

    public RechargeProcessor(Context context) {
        this.context = context;
    }

    /**
     * The pay info (order_no, pay_info) the platform ("alipay" or "weixin") needs to pay the order;
     * orderType 0 is a mall order.
     */
    public void requestPayInfo(JsonHttpResponseHandler handler, String orderNo, String platform, int orderType, String token) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("token", token);
        params.put("order_no", orderNo);
        params.put("platform", platform);
        params.put("order_type", "" + orderType);
        RequestParams requestParams = ParamsUtils.buildParams(params, context);
        if (requestParams != null) {
            XAAHttpClient.getClient().post(context, Define.rechargePayInfoUrl, requestParams, handler);
        }
    }
}
