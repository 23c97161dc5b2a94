/*
 * Wraps loopj's JSON callbacks with an optional response cache in PrefUtils and a single failure
 * path. A request built with an ApiCache first gets the stored answer in onPostCache from onStart,
 * then the fresh object in onSuccess, which is stored for next time. Subclasses that override
 * onSuccess must call super, or the cache is never written.
 */
package com.lanririo.guimi.util.net;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.vo.ApiCache;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's loopj JSON handler. Every failure (no connection, an HTTP error, an answer that is not
 * JSON) ends in onFailClient. With an ApiCache that reads first, the answer last cached for the
 * URL is handed to onPostCache when the request starts, and a fresh answer replaces it.
 */
public class NativeJsonHttpResponseHandler extends JsonHttpResponseHandler {
    /**
     * Set only by the Context constructor and never read in this class; null otherwise.
     */
    protected Context context;
    /**
     * null with the other constructors, which turns both cache steps off.
     */
    private ApiCache cache;

    public NativeJsonHttpResponseHandler() {
    }

    public NativeJsonHttpResponseHandler(Context context) {
        this.context = context;
    }

    public NativeJsonHttpResponseHandler(ApiCache cache) {
        this.cache = cache;
    }

    private String cacheKey() {
        // Built from getRequestURI, so it needs the request's URI to be known; type 1 gives
        // "api_cache_1_" plus the URI.
        return "api_cache_" + cache.cacheType + "_" + getRequestURI();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (cache != null && cache.readFirstCache) {
            String cached = PrefUtils.getString(cacheKey(), "");
            // Nothing stored yet reads as "", so the first request shows no cached answer.
            if (!cached.isEmpty()) {
                try {
                    onPostCache(new JSONObject(cached));
                } catch (JSONException e) {
                    // A stored text that no longer parses is only printed; the request goes on.
                    e.printStackTrace();
                }
            }
        }
    }

    /** The cached answer, before the fresh one arrives. */
    public void onPostCache(JSONObject response) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        // Only object answers are stored; an answer that arrives as a JSON array is not cached.
        if (cache != null && cache.readFirstCache && response != null) {
            PrefUtils.putString(cacheKey(), response.toString());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // None of the failure overrides call super; each turns status and error into one text,
        // e.g. "status 500" when no throwable comes.
        onFailClient(failureMessage(statusCode, throwable));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        onFailClient(failureMessage(statusCode, throwable));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        onFailClient(failureMessage(statusCode, throwable));
    }

    private static String failureMessage(int statusCode, Throwable throwable) {
        return "status " + statusCode + (throwable == null ? "" : ": " + throwable);
    }

    /** The request failed: the message says how. */
    public void onFailClient(String message) {
        // Only logs by default; subclasses override it to react.
        LogUtils.warn("NativeJsonHttpResponseHandler", "request failed, " + message);
    }
}
