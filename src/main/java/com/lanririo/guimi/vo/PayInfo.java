/*
 * Carries the seven fields of an app payment request as the server returned and signed them.
 * parseWechatJson copies each field one to one from its JSON key.
 */
package com.lanririo.guimi.vo;

import org.json.JSONObject;

/** What a WeChat app payment needs, as the server signed it. */
public class PayInfo {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    /** From {"appid", "partnerid", "prepayid", "package", "noncestr", "timestamp", "sign"}; null when there is none. */
    public static PayInfo parseWechatJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        PayInfo info = new PayInfo();
        // optString turns a missing key into an empty string, so no field of a parsed object is
        // null.
        info.appId = json.optString("appid");
        info.partnerId = json.optString("partnerid");
        info.prepayId = json.optString("prepayid");
        // The key "package" cannot be a Java field name, so its value goes into packageValue.
        info.packageValue = json.optString("package");
        info.nonceStr = json.optString("noncestr");
        info.timeStamp = json.optString("timestamp");
        info.sign = json.optString("sign");
        return info;
    }
}
