/*
 * Picks a user-facing message for a failed request: the server's errormsg first, otherwise an app
 * string chosen by HTTP status.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.lanririo.guimi.R;
import com.lanririo.guimi.util.StringUtils;

import org.json.JSONObject;

/**
 * The message to show for a failed request: the server's "errormsg" when it gave one.
 */
public class ErrorProcessor {
    /** For an answer whose "ret" is not 0. */
    public static String getErrorMessage(Context context, JSONObject response) {
        // optString gives "" for a missing key, so an absent or empty errormsg falls back to the
        // generic request error.
        String message = response == null ? null : response.optString("errormsg");
        return StringUtils.isNotEmpty(message) ? message : context.getString(R.string.core_error_request);
    }

    /**
     * For a failed request: the server's message, else no connection (status 0), else the HTTP
     * error status, else a request that failed in the app.
     */
    public static String getErrorMessage(Context context, int statusCode, Throwable throwable, JSONObject response) {
        // Checked first, so the server's message wins even with an HTTP error status.
        if (response != null && StringUtils.isNotEmpty(response.optString("errormsg"))) {
            return response.optString("errormsg");
        }
        if (statusCode == 0) {
            return context.getString(R.string.core_error_network);
        }
        // For example, status 500 with no message gives the server-error string formatted with
        // 500, while a 2xx status falls through to the generic error.
        if (statusCode >= 300) {
            return context.getString(R.string.core_error_server, statusCode);
        }
        return context.getString(R.string.core_error_request);
    }
}
