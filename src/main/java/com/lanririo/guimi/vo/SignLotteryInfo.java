/*
 * Turns a JSON array of prize objects into a list of SignLotteryInfo, keeping only each prize's
 * id.
 */
package com.lanririo.guimi.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A prize of the daily sign-in lottery.
 */
public class SignLotteryInfo {
    public int id;

    /** Items {"id"}; an absent array gives an empty list. */
    public static List<SignLotteryInfo> parseJsonArrayInfo(JSONArray array) {
        List<SignLotteryInfo> list = new ArrayList<>();
        // The null check sits in the loop condition, so a null array skips the loop and returns
        // the new empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            SignLotteryInfo info = new SignLotteryInfo();
            // optInt gives 0 when "id" is absent or cannot be read as a number.
            info.id = item.optInt("id");
            list.add(info);
        }
        return list;
    }
}
