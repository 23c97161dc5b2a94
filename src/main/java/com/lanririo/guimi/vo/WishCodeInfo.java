/*
 * Turns a JSON array of wish-code objects into a list, copying each object's code and creation
 * time as text.
 */
package com.lanririo.guimi.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** One wish code the user holds in a goods fight, and when it was given. */
public class WishCodeInfo {
    public String wishCode;
    public String createTime;

    /** Items {"wish_code", "create_time"}; null reads as none. */
    public static List<WishCodeInfo> parselistInfo(JSONArray array) {
        List<WishCodeInfo> list = new ArrayList<>();
        // A null array leaves the loop at once, so the result is an empty list rather than null.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            WishCodeInfo info = new WishCodeInfo();
            // A missing key becomes an empty string through optString.
            info.wishCode = item.optString("wish_code");
            info.createTime = item.optString("create_time");
            list.add(info);
        }
        return list;
    }
}
