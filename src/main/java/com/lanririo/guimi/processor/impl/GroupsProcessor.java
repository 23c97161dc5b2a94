/*
 * Posts two group requests through XAAHttpClient, each with the token and the group id, and with
 * numbers converted to decimal strings.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.Define;

import java.util.TreeMap;

/** Group requests: the requests to join a group and their handling. */
public class GroupsProcessor {
    private final Context context;

    public GroupsProcessor(Context context) {
        this.context = context;
    }

    /** One page (from 0) of the requests to join the group; only its owner may see them. */
    public void getJoinApplyList(JsonHttpResponseHandler handler, String token, String groupId, int page, int limit) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("token", token);
        params.put("group_id", groupId);
        // Page and limit are sent as strings: page 0 with limit 20 sends "0" and "20".
        params.put("page", "" + page);
        params.put("limit", "" + limit);
        XAAHttpClient.post(context, Define.groupJoinApplyListUrl, params, handler);
    }

    /** action 1 agrees to the request, 2 refuses it. */
    public void dealJoinApply(JsonHttpResponseHandler handler, String token, String groupId, String applyId, int action) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("token", token);
        params.put("group_id", groupId);
        // apply_id names the join request that the action applies to.
        params.put("apply_id", applyId);
        params.put("action", "" + action);
        XAAHttpClient.post(context, Define.groupDealJoinApplyUrl, params, handler);
    }
}
