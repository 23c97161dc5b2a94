/*
 * Holds one feed row and builds it from server JSON, where flags arrive as 0/1 ints or "1"/"0"
 * strings. parse fills each field from its server key with a default when missing, and
 * phraseJsonToNewestList maps an array through it. The is* methods turn the raw codes into
 * booleans for the views. To pass between screens the whole object goes through Gson into one
 * parcel string and back.
 */
package com.lanririo.guimi.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.lanririo.guimi.AccountHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A feed (朋友圈动态) as the feed list and the profile previews deliver it. dataType "1" is a
 * feed, "2" an ad row. Parcelled as its JSON form.
 */
public class Feed implements Parcelable {
    /**
     * Counts and the like flag stay strings as the server sends them; luttery_info alone may be
     * null.
     */
    public String id, aiaiNum, nickName, content, dataType, adsPicUrl, adsUrl, theme_id, theme_name, goods_name,
            luttery_info, userType, picId, time, voiceUrl, videoUrl, allLikeNum, allCommentNum, isLike;
    public int isSpecial, reviewStatus, userStatus, wealthTotal, charmTotal, level, isVip, gender, videoWidth,
            videoHeight, presentGiftTotal, feedType, anonymous, topBySelf, top, admin, recommend, hot;
    /**
     * Non-null from construction so callers can add without checks; parse only appends.
     */
    public List<String> picList = new ArrayList<>();
    public List<Userinfo> likeUsers = new ArrayList<>();

    /** One feed from its JSON object (the keys the server and the list share). */
    public static Feed parse(JSONObject o) {
        Feed f = new Feed();
        f.id = o.optString("feed_id");
        f.aiaiNum = o.optString("aiai_num");
        f.nickName = o.optString("nickname");
        f.content = o.optString("content");
        // A missing data_type defaults to "1", so such rows are treated as feeds, not ads.
        f.dataType = o.optString("data_type", "1");
        f.adsPicUrl = o.optString("ads_pic_url");
        f.adsUrl = o.optString("ads_url");
        f.theme_id = o.optString("theme_id");
        f.theme_name = o.optString("theme_name");
        f.goods_name = o.optString("goods_name");
        // has() keeps absent and empty apart: absent gives null, present gives its text.
        f.luttery_info = o.has("luttery_info") ? o.optString("luttery_info") : null;
        f.userType = o.optString("user_type", "0");
        f.picId = o.optString("pic_id");
        f.time = o.optString("time");
        f.voiceUrl = o.optString("voice_url");
        f.videoUrl = o.optString("video_url");
        f.allLikeNum = o.optString("like_total", "0");
        f.allCommentNum = o.optString("comment_total", "0");
        f.isLike = o.optString("is_like", "0");
        f.isSpecial = o.optInt("is_special");
        // Defaults to 1 when missing, unlike the other ints, which fall to 0.
        f.reviewStatus = o.optInt("review_status", 1);
        f.userStatus = o.optInt("user_status");
        f.wealthTotal = o.optInt("wealth_total");
        f.charmTotal = o.optInt("charm_total");
        f.level = o.optInt("level");
        f.isVip = o.optInt("is_vip");
        f.gender = o.optInt("gender");
        f.videoWidth = o.optInt("video_width");
        f.videoHeight = o.optInt("video_height");
        f.presentGiftTotal = o.optInt("present_gift_total");
        f.feedType = o.optInt("feed_type");
        f.anonymous = o.optInt("anonymous");
        f.topBySelf = o.optInt("is_top_self");
        f.top = o.optInt("is_top");
        f.admin = o.optInt("is_admin");
        f.recommend = o.optInt("is_recommend");
        f.hot = o.optInt("is_hot");
        JSONArray pics = o.optJSONArray("pic_list");
        // Null-checked in the condition, so a feed without pic_list keeps an empty list.
        for (int i = 0; pics != null && i < pics.length(); i++) {
            f.picList.add(pics.optString(i));
        }
        JSONArray likes = o.optJSONArray("like_list");
        for (int i = 0; likes != null && i < likes.length(); i++) {
            JSONObject u = likes.optJSONObject(i);
            // Liked users are partial: only number, pictures, gender and VIP code are filled.
            Userinfo info = new Userinfo();
            info.setAiaiNum(u.optString("aiai_num"));
            info.setPicList(u.optString("pic_list"));
            info.setGender(u.optInt("gender"));
            info.setIsVip(u.optInt("is_vip"));
            f.likeUsers.add(info);
        }
        return f;
    }

    public List<Feed> phraseJsonToNewestList(JSONArray array) {
        List<Feed> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            // A null array gives an empty list; an element that is not an object reaches parse as
            // null and throws.
            list.add(parse(array.optJSONObject(i)));
        }
        return list;
    }

    public boolean isTopic() {
        return feedType == 1;
    }

    public boolean isVideoFeed() {
        return feedType == 2;
    }

    public boolean isAnonymous() {
        return anonymous == 1;
    }

    public boolean isMale() {
        // Any non-zero gender counts as male, unknown codes included.
        return gender != 0;
    }

    public boolean isLiked() {
        return "1".equals(isLike);
    }

    public boolean isOwn() {
        // Compares from the signed-in number, so a feed with a null aiaiNum is never own.
        return AccountHandler.getInstance().getLoginUser().getAiaiNum().equals(aiaiNum);
    }

    public boolean isTopBySelf() {
        return topBySelf == 1;
    }

    public void setTopBySelf(boolean top) {
        // Changes only this copy; nothing here informs the server.
        topBySelf = top ? 1 : 0;
    }

    public boolean isTop() {
        return top == 1;
    }

    public boolean isAdmin() {
        return admin == 1;
    }

    public boolean isRecommend() {
        return recommend == 1;
    }

    public boolean isHot() {
        return hot == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson writes the Java field names, not the server keys, so this string is read back only
        // by the creator below, not by parse.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Feed> CREATOR = new Creator<Feed>() {
        @Override
        public Feed createFromParcel(Parcel source) {
            // Every field, lists included, comes back from the single string written above.
            return new Gson().fromJson(source.readString(), Feed.class);
        }

        @Override
        public Feed[] newArray(int size) {
            return new Feed[size];
        }
    };
}
