/*
 * Builds the signature for a request. Common parameters and the token are merged into the caller's
 * sorted map, the values are joined in key order, and the result is hashed with CsMD5.
 * setCommonParams stores the shared map that CsLoanOpenApi supplies.
 */
package com.dortero.library_csloan_api;

import android.content.Context;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CsParamsUtils {
    // 公共参数参数
    private static TreeMap<String, String> commonParams;

    /**
     * 根据参数构造网络请求参数
     *
     * @param token
     * @param params
     * @return
     */
    public static String buildSignedParams(Context context, String token, TreeMap<String, String> params) {
        // This changes the caller's map: common entries overwrite keys with the same name, and a
        // non-empty token is added last, so it replaces any existing "token" entry.
        addCommonParams(params);
        if (token != null && token.length() > 0)
            params.put("token", token);
        StringBuffer sb = new StringBuffer();
        JSONObject json = new JSONObject();
        try {
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                String valStr = entry.getValue();
                String keyStr = entry.getKey();

                // TreeMap iterates keys in natural order, so the signed string joins only the
                // values, trimmed, with nulls as empty; for example, {a:" 1", b:"2", token:"t"} is
                // signed as "12t".
                sb.append((valStr == null) ? "" : valStr.trim());
                if (!keyStr.equals("token"))
                    json.put(keyStr, entry.getValue());
                Log.d("sss", "request params, " + keyStr + ":" + ("token".equals(keyStr) ? "***" : valStr));
            }
            // 加密算法，用md5消息摘要算法
            String tk = CsMD5.md5(sb.toString());
            Log.d("sss", "request params, tk:" + tk);
            return tk;
        } catch (JSONException e) {
            Log.e("ParamsUtils", "构造参数错误");
        }
        // Returned only when a JSONException is caught.
        return "";
    }


    /**
     * 将公共参数添加到请求中
     *
     * @param params
     */
    public static void addCommonParams(TreeMap<String, String> params) {
        if (commonParams != null) {
            Iterator<Map.Entry<String, String>> commonIt = commonParams.entrySet().iterator();
            while (commonIt.hasNext()) {
                Map.Entry<String, String> entry = commonIt.next();
                // Null common values become empty strings, and the rest are trimmed before
                // merging.
                params.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().trim());
            }
        }
    }

    public static void setCommonParams(TreeMap<String, String> commonParams) {
        CsParamsUtils.commonParams = commonParams;
    }
}
