/*
 * Holds one join request and reads a list of them from a JSON array.
 */
package com.lanririo.guimi.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** A request to join a group: who asks, with what message, and how it was handled (0 pending, 1 agreed, 2 refused, by dealerName). */
public class JoinGroupApplyInfo {
    public String applyId;
    public String applyGroupId;
    public String nickName;
    public String applyMsg;
    public int applyResult;
    public String dealerName;

    /** Items {"apply_id", "group_id", "nick_name", "apply_msg", "apply_result", "dealer_name"}; null reads as none. */
    public static List<JoinGroupApplyInfo> parseList(JSONArray array) {
        List<JoinGroupApplyInfo> list = new ArrayList<>();
        // A null array gives an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            // An element that is not an object gives null, and the reads below throw.
            JSONObject item = array.optJSONObject(i);
            JoinGroupApplyInfo info = new JoinGroupApplyInfo();
            info.applyId = item.optString("apply_id");
            info.applyGroupId = item.optString("group_id");
            // Missing text keys read as "".
            info.nickName = item.optString("nick_name");
            info.applyMsg = item.optString("apply_msg");
            // A missing apply_result reads as 0, so such a request shows as pending.
            info.applyResult = item.optInt("apply_result");
            info.dealerName = item.optString("dealer_name");
            list.add(info);
        }
        return list;
    }
}
