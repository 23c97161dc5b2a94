/*
 * Posts the token and a MAC address to the device-check URL through XAAHttpClient; the handler
 * gets the answer.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.Define;

import java.util.TreeMap;

/**
 * Device requests.
 */
public class DeviceProcessor {
    private Context context;

    public DeviceProcessor(Context context) {
        this.context = context;
    }

    /** Tells the server which device (by MAC) the user last had connected. */
    public void checkDevice(JsonHttpResponseHandler handler, String token, String mac) {
        // Both values go as form parameters under "token" and "mac".
        TreeMap<String, String> paramSource = new TreeMap<>();
        paramSource.put("token", token);
        paramSource.put("mac", mac);
        XAAHttpClient.post(context, Define.deviceCheckUrl, paramSource, handler);
    }
}
