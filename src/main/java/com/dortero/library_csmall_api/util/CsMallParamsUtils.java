/*
 * Computes a request signature. signParams first merges in the shared parameters stored by
 * setCommonParams, then adds the token, then hashes all values joined in key order. The caller's
 * map is changed in place, so afterwards it also holds the merged entries and the token.
 */
package com.dortero.library_csmall_api.util;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CsMallParamsUtils {

    /**
     * 合并公共参数并计算签名
     */
    public static String signParams(String authToken, TreeMap<String, String> fieldMap) {
        //公共参数设置
        mergeCommonParams(fieldMap);
        if (authToken != null && authToken.length() > 0) {
            // The token is signed like any other value and sorts among the keys by name; a null or
            // empty token adds nothing.
            fieldMap.put("token", authToken);
        }
        StringBuffer sb = new StringBuffer();
        JSONObject jsonObject = new JSONObject();
        String tk = "";
        try {
            for (Map.Entry<String, String> stringEntry : fieldMap.entrySet()) {
                // TreeMap iterates in ascending key order, so {a:" x ", b:null} contributes "x"
                // then "" and the hashed text is "x"; null values count as empty and all values
                // are trimmed.
                sb.append(stringEntry.getValue() == null ? "" : stringEntry.getValue().trim());
                if (!stringEntry.getKey().equals("token")) {
                    jsonObject.put(stringEntry.getKey(), stringEntry.getValue());
                }
                // token 不输出到日志
                Log.d("sss", "request params, "+stringEntry.getKey()+":"+("token".equals(stringEntry.getKey()) ? "***" : stringEntry.getValue()));
            }
            // If a JSONException occurs before this line, tk keeps its initial value and an empty
            // string is returned.
            tk = CsMallMD5.md5(sb.toString());
            Log.d("sss", "request params, "+"tk:"+tk);
        } catch (JSONException e) {
            Log.e("ParamsUtils", "构造参数错误");
        }
        return tk;
    }

    /**
     * Stays null until setCommonParams is called; while it is null, merging adds nothing.
     */
    private static TreeMap<String, String> commonParams = null; //全局公共参数

    /**
     * 添加公共参数
     */
    public static void mergeCommonParams(TreeMap<String, String> params) {
        // 添加公共参数 commonParams
        if (commonParams != null) {
            for (Map.Entry<String, String> commonEntry : commonParams.entrySet()) {
                // A shared value replaces any caller entry with the same key, trimmed and with
                // null turned into "".
                params.put(commonEntry.getKey(), commonEntry.getValue() == null ? "" : commonEntry.getValue().trim());
            }
        }
    }

    /**
     * 设置对外公共参数
     */
    public static void setCommonParams(TreeMap<String, String> params) {
        // The map is kept by reference, so later changes the caller makes to it show up in every
        // later merge.
        commonParams = params;
    }
}
