package com.dortero.netrequest;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NrParamsUtils {


    /**
     * 构建需要的参数
     */
    public static String genParams(TreeMap<String, String> commonParams) {

        // Fixed base parameters are put into the caller's map first. They overwrite keys of the
        // same name (all but clientid) and are included in the signature.
        buildBaseParams(null, commonParams);

        StringBuffer sb = new StringBuffer();

        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, String> stringEntry : commonParams.entrySet()) {
                sb.append(stringEntry.getValue() == null ? "" : stringEntry.getValue().trim());

                jsonObject.put(stringEntry.getKey(), stringEntry.getValue());

            }
            // tk is the MD5 of all values, base ones included, joined in ascending key order. It
            // is added after the loop, so it is not part of its own input.
            jsonObject.put("tk", NrMD5.md5(sb.toString()));

        } catch (JSONException e) {
            Log.e("ParamsUtils", "构造参数错误");

        }

        return jsonObject.toString();
    }


    /**
     * These fixed values replace any caller entries with the same keys. clientid is the caller's,
     * else this install's id (with a context), else none.
     */
    public static void buildBaseParams(Context context, TreeMap<String, String> paramsMap) { //通用的参数
        paramsMap.put("ver", "1.0");
        paramsMap.put("appid", "1");
        paramsMap.put("appver", "73");
        paramsMap.put("platform", "2");
        if (!paramsMap.containsKey("clientid") && context != null) {
            paramsMap.put("clientid", new NrDeviceUuidFactory(context).getDeviceUuid().toString());
        }
        paramsMap.put("lang", "zh");
        paramsMap.put("channel", "unknow");

    }
}
