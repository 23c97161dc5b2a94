/*
 * Sends the call invite through the shared XAAHttpClient, with the caller's token, the callee's
 * number and the two call codes as parameters.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.Define;

import java.util.TreeMap;

/**
 * 语音/视频通话请求: the invite opens a call order (call_type 1 voice, 2 video; order_type 1
 * paid, 2 free) and answers its number with the price and the caller's balance.
 */
public class VideoCallProcessor {
    private Context context;

    public VideoCallProcessor(Context context) {
        this.context = context;
    }

    public void inviteCall(JsonHttpResponseHandler handler, String token, String toAiaiNum, int callType, int orderType) {
        TreeMap<String, String> paramSource = new TreeMap<String, String>();
        paramSource.put("token", token);
        paramSource.put("to_aiai_num", toAiaiNum);
        // The ints are sent as decimal text, e.g. callType 2 becomes "2"; the values are not
        // checked, so any int passes through.
        paramSource.put("call_type", "" + callType);
        paramSource.put("order_type", "" + orderType);
        XAAHttpClient.post(context, Define.inviteCallUrl, paramSource, handler);
    }
}
