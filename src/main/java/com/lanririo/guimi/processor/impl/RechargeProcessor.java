/*
 * Posts a pay-info request for an order through XAAHttpClient; the answer reaches the caller's
 * handler.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.Define;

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
        // platform is sent unchanged, so it must already be "alipay" or "weixin".
        params.put("platform", platform);
        // orderType goes as a string: 0 becomes "0" for a mall order.
        params.put("order_type", "" + orderType);
        XAAHttpClient.post(context, Define.rechargePayInfoUrl, params, handler);
    }
}
