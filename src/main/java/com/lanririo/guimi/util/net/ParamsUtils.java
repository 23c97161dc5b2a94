/*
 * Builds the form fields for API requests and signs them. buildParams lays the caller's fields
 * over a fresh set of common ones in a TreeMap, so keys come out sorted and the signature is the
 * same however the caller filled its map. buildUrl instead adds the access token to picture URLs.
 */
package com.lanririo.guimi.util.net;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.util.ChannelUtil;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.math.MD5;

import java.util.Map;
import java.util.TreeMap;

/**
 * Request parameters. A social API request carries its own fields, the common fields and "tk",
 * the MD5 of every value (trimmed, null as "") in key order.
 */
public class ParamsUtils {
    /** The fields every request carries: platform, app version and install channel. */
    public static TreeMap<String, String> getCommonParams(Context context) {
        // A new map on each call, so callers may add to the returned one.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("platform", "android");
        params.put("version", String.valueOf(Tools.getVersionCode(context)));
        params.put("channel", ChannelUtil.getChannel(context));
        return params;
    }

    /** The common fields the mall module adds to its requests. */
    public static TreeMap<String, String> getMallParams(Context context) {
        return getCommonParams(context);
    }

    /** The common fields the loan module adds to its requests. */
    public static TreeMap<String, String> getLoanParams(Context context) {
        return getCommonParams(context);
    }

    /** The signed parameters, or null when they cannot be built. */
    public static RequestParams buildParams(TreeMap<String, String> paramSource, Context context) {
        try {
            TreeMap<String, String> params = getCommonParams(context);
            // Caller fields replace common ones with the same key.
            params.putAll(paramSource);
            StringBuilder values = new StringBuilder();
            RequestParams requestParams = new RequestParams();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Trimmed before both sending and signing, so what the server receives matches
                // what was hashed.
                String value = entry.getValue() == null ? "" : entry.getValue().trim();
                // Joined with no separator: a=" x ", channel="c", platform="android", version="5"
                // sign the text "xcandroid5".
                values.append(value);
                requestParams.put(entry.getKey(), value);
            }
            // Added after the loop, so tk is not part of its own hash.
            requestParams.put("tk", MD5.getMD5(values.toString()));
            return requestParams;
        } catch (RuntimeException e) {
            // A null paramSource makes putAll throw and ends here, so callers must handle a null
            // result.
            LogUtils.error("ParamsUtils", "构造参数错误: " + e);
            return null;
        }
    }

    /** A picture URL with the signed-in token, which the picture server asks for. */
    public static String buildUrl(String url) {
        String token = AccountHandler.getInstance().getAccessToken();
        if (!StringUtils.isNotEmpty(token)) {
            // Without a token the URL is returned unchanged.
            return url;
        }
        // Uses "&" when a query already exists; the token is appended as it is, with no encoding.
        return url + (url.contains("?") ? "&" : "?") + "token=" + token;
    }
}
