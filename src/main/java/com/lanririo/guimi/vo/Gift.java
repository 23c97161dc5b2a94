/*
 * Reads gift rows from a JSON array into name, picture and received count.
 */
package com.lanririo.guimi.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** A gift as the gift lists deliver it: picture, name and how many were received. */
public class Gift {
    public String name;
    public String sourceUrl;
    public int count;

    /** type tells which list the array came from (2: the gifts a user received; all share these keys). */
    public static List<Gift> parseJsonArray(JSONArray array, int type) {
        List<Gift> gifts = new ArrayList<>();
        // A null array gives an empty list; missing keys give "" or 0.
        for (int i = 0; array != null && i < array.length(); i++) {
            // An element that is not an object comes back null, and the reads below throw.
            JSONObject o = array.optJSONObject(i);
            Gift gift = new Gift();
            gift.name = o.optString("gift_name");
            gift.sourceUrl = o.optString("source_url");
            gift.count = o.optInt("count");
            gifts.add(gift);
        }
        return gifts;
    }
}
