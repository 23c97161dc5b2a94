/*
 * Holds one ad and reads a list of them from a JSON array.
 */
package com.lanririo.guimi.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An ad: its picture, the counted event (desc) and where a click goes: jump type 0 routes by toUrl,
 * 1 opens treasureJumpValue as a page, 2 a treasure goods, 3 a goods fight.
 */
public class Ads {
    public String picUrl;
    public String toUrl;
    public int toUrlType;
    public String desc;
    public int treasureJumpType;
    public String treasureJumpValue;

    /** Items {"pic_url", "to_url", "to_url_type", "desc", "treasure_jump_type", "treasure_jump_value"}; null reads as none. */
    public static List<Ads> phraseJsonToAdsList(JSONArray array) {
        List<Ads> list = new ArrayList<>();
        // The null check sits in the loop condition, so a null array gives an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            // An element that is not an object gives null here, and the reads below throw.
            JSONObject item = array.optJSONObject(i);
            Ads ads = new Ads();
            // Missing keys read as "" or 0, so an item without treasure_jump_type gets jump type 0
            // and routes by toUrl.
            ads.picUrl = item.optString("pic_url");
            ads.toUrl = item.optString("to_url");
            ads.toUrlType = item.optInt("to_url_type");
            ads.desc = item.optString("desc");
            ads.treasureJumpType = item.optInt("treasure_jump_type");
            ads.treasureJumpValue = item.optString("treasure_jump_value");
            list.add(ads);
        }
        return list;
    }
}
