/*
 * Posts the mood-list request through XAAHttpClient and can cancel requests tied to its context
 * through the client from XAAHttpClient.getClient.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.processor.IRadarProcessor;

import java.util.TreeMap;

/**
 * Radar requests: the mood list.
 */
public class RadarProcessor implements IRadarProcessor {
    private Context context;
    private AsyncHttpClient httpClient;

    public RadarProcessor(Context context) {
        this.context = context;
        this.httpClient = XAAHttpClient.getClient();
    }

    /**
     * true also interrupts requests already running, while false lets them finish.
     */
    public void cancelRequests(boolean mayInterruptIfRunning) {
        httpClient.cancelRequests(context, mayInterruptIfRunning);
    }

    @Override
    public void requestMoodList(JsonHttpResponseHandler handler, String token, int page, int limit, int start, String gender) {
        TreeMap<String, String> paramSource = new TreeMap<>();
        paramSource.put("token", token);
        // page, limit and start are ints sent as decimal strings; gender is sent as given, for
        // example "2" for both.
        paramSource.put("page", "" + page);
        paramSource.put("limit", "" + limit);
        paramSource.put("start", "" + start);
        paramSource.put("gender", gender);
        XAAHttpClient.post(context, Define.moodListUrl, paramSource, handler);
    }
}
