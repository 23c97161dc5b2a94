/*
 * Sends one-user requests to five endpoints through the shared XAAHttpClient. Every public method
 * goes through the private post, so all five send the same two parameters, token and aiai_num, and
 * differ only in the URL taken from Define. The Context given at construction tags each request
 * for cancellation.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.Define;

import java.util.TreeMap;

/**
 * Requests about another user, named by number: profile, follow, praise, block, unblock.
 */
public class UserProcessor {
    private Context context;

    public UserProcessor(Context context) {
        this.context = context;
    }

    /**
     * The handler hears the answer; when ParamsUtils cannot build the parameters,
     * XAAHttpClient.post sends nothing and the handler is never called.
     */
    private void post(String url, JsonHttpResponseHandler handler, String token, String aiaiNum) {
        TreeMap<String, String> paramSource = new TreeMap<>();
        paramSource.put("token", token);
        paramSource.put("aiai_num", aiaiNum);
        XAAHttpClient.post(context, url, paramSource, handler);
    }

    public void getUserInfo(JsonHttpResponseHandler handler, String token, String aiaiNum) {
        post(Define.userInfoUrl, handler, token, aiaiNum);
    }

    public void followUser(JsonHttpResponseHandler handler, String token, String aiaiNum) {
        post(Define.followUserUrl, handler, token, aiaiNum);
    }

    public void praiseUser(JsonHttpResponseHandler handler, String token, String aiaiNum) {
        post(Define.praiseUserUrl, handler, token, aiaiNum);
    }

    public void blockUser(JsonHttpResponseHandler handler, String token, String aiaiNum) {
        post(Define.blockUserUrl, handler, token, aiaiNum);
    }

    public void unblockUser(JsonHttpResponseHandler handler, String token, String aiaiNum) {
        post(Define.unblockUserUrl, handler, token, aiaiNum);
    }
}
