package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.processor.IdPhotoProcessor;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.util.TreeMap;

/**
 * Photo requests.
 */
public class PhotoProcessor implements IdPhotoProcessor {
    private Context context;
    private AsyncHttpClient httpClient;

    public PhotoProcessor(Context context) {
        this.context = context;
        this.httpClient = XAAHttpClient.getClient();
    }

    @Override
    public void getIdPhotoList(JsonHttpResponseHandler handler, String token, int page, String limit, String lastPublishTime,
                               String label, String lastPublicScore) {
        TreeMap<String, String> paramSource = new TreeMap<>();
        paramSource.put("token", token);
        paramSource.put("page", "" + page);
        paramSource.put("limit", limit);
        paramSource.put("last_publish_time", lastPublishTime);
        paramSource.put("label", label);
        paramSource.put("last_public_score", lastPublicScore);
        RequestParams requestParams = ParamsUtils.buildParams(paramSource, context);
        if (requestParams != null) {
            httpClient.post(context, Define.idPhotoListUrl, requestParams, handler);
        }
    }
}
