/*
 * Implements the id-photo wall request by posting the token and paging values to the id-photo list
 * URL through XAAHttpClient.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.processor.IdPhotoProcessor;

import java.util.TreeMap;

/**
 * Photo requests.
 */
public class PhotoProcessor implements IdPhotoProcessor {
    private Context context;

    public PhotoProcessor(Context context) {
        this.context = context;
    }

    @Override
    public void getIdPhotoList(JsonHttpResponseHandler handler, String token, int page, String limit, String lastPublishTime,
                               String label, String lastPublicScore) {
        TreeMap<String, String> paramSource = new TreeMap<>();
        paramSource.put("token", token);
        // page is an int turned into a string; limit and the cursor values are already strings and
        // pass through as given.
        paramSource.put("page", "" + page);
        paramSource.put("limit", limit);
        // The previous page's last publish time and score go here, so the next page starts after
        // that row.
        paramSource.put("last_publish_time", lastPublishTime);
        paramSource.put("label", label);
        paramSource.put("last_public_score", lastPublicScore);
        XAAHttpClient.post(context, Define.idPhotoListUrl, paramSource, handler);
    }
}
