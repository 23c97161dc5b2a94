/*
 * Holds one user's profile from the social API. Getters serve the display, and a few setters cover
 * the fields the app changes locally, such as following, blocking, VIP code, mood and status.
 * Identity is the user number: equals and hashCode use aiaiNum alone, so two objects for the same
 * user match in sets and maps whatever else differs. Parcelling turns the whole object into JSON
 * with Gson and reads it back the same way, so every field, the feed id list included, travels
 * without a per-field order. Static helpers read the VIP code to pick badges.
 */
package com.lanririo.guimi.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.lanririo.guimi.R;

import java.util.List;

/**
 * A user as the social API describes one: UserDao parses it, each field from the key that is its
 * name in snake case (aiaiNum from "aiai_num", isVip from "is_vip"). Parcelled as its JSON.
 */
public class Userinfo implements Parcelable {
    private int id;
    private String aiaiNum;
    /** Blank until known: a profile opened by number alone is drawn before its data arrives. */
    private String nickName = "";
    private String userName;
    private String userId;
    private String faceUrl;
    private String thumbnail;
    private String city;
    private String birthDay;
    private String constellation;
    private String picList;
    private String label;
    private String idPhotoSrc;
    private String signature;
    private String voiceSignature;
    private String activeTime;
    private String time_str;
    private String followNum;
    private String visitorNum;
    private String likeNum;
    private String mood;
    /**
     * gender, isVip and the other int fields are codes from the server; isVipOrAngel and
     * getSignResource read the isVip codes.
     */
    private int gender;
    private int age;
    private int isVip;
    private int user_type;
    private int level;
    private int userStatus;
    private int onlineStatus;
    private int isFollow;
    private int isBlock;
    private int blockOut;
    private int isMyFans;
    private int isPraise;
    private int feedsTotal;
    private int voiceSignatureTime;
    private int aiaiCoins;
    private int wealthTotal;
    private int charmTotal;
    private List<String> feedsIdList;

    public String getAiaiNum() {
        return aiaiNum;
    }

    public void setAiaiNum(String aiaiNum) {
        this.aiaiNum = aiaiNum;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    /** Without a thumbnail from the server (e.g. a feed's liker), the small copy of the first picture. */
    public String getThumbnail() {
        // With no thumbnail, builds a URL from the picture prefix, the first entry of the
        // comma-separated picList and "/s", then passes it through ParamsUtils.buildUrl. For
        // picList "a1,b2" the path ends in "a1/s"; a null picList gives just the prefix followed
        // by "/s".
        return thumbnail != null ? thumbnail : com.lanririo.guimi.util.net.ParamsUtils.buildUrl(
                com.lanririo.guimi.Define.downloadPicPrefixUrl + (picList == null ? "" : picList.split(",")[0]) + "/s");
    }

    public String getCity() {
        return city;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getPicList() {
        return picList;
    }

    public void setPicList(String picList) {
        this.picList = picList;
    }

    public String getLabel() {
        return label;
    }

    public String getIdPhotoSrc() {
        return idPhotoSrc;
    }

    public String getSignature() {
        return signature;
    }

    public String getVoiceSignature() {
        return voiceSignature;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public String getTime_str() {
        return time_str;
    }

    public String getFollowNum() {
        return followNum;
    }

    public void setFollowNum(String followNum) {
        this.followNum = followNum;
    }

    public String getVisitorNum() {
        return visitorNum;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getUser_type() {
        return user_type;
    }

    public int getLevel() {
        return level;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getIsBlock() {
        return isBlock;
    }

    public void setIsBlock(int isBlock) {
        this.isBlock = isBlock;
    }

    public int getBlockOut() {
        return blockOut;
    }

    public int getIsMyFans() {
        return isMyFans;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public int getFeedsTotal() {
        return feedsTotal;
    }

    public int getVoiceSignatureTime() {
        return voiceSignatureTime;
    }

    public int getAiaiCoins() {
        return aiaiCoins;
    }

    public int getWealthTotal() {
        return wealthTotal;
    }

    public int getCharmTotal() {
        return charmTotal;
    }

    public List<String> getFeedsIdList() {
        return feedsIdList;
    }

    /** 1 is a VIP, 2 an angel. */
    public static boolean isVipOrAngel(int isVip) {
        // Any other code, such as 0, counts as neither.
        return isVip == 1 || isVip == 2;
    }

    public boolean isVipOrAngel() {
        // The instance form of the static check, applied to this user's own isVip.
        return isVipOrAngel(isVip);
    }

    public int getSignResource() {
        return getSignResource(isVip);
    }

    /** The sign drawn beside a VIP's or an angel's name. */
    public static int getSignResource(int isVip) {
        // Only code 2 gets the angel sign; every other code, 0 included, gets the VIP sign, so the
        // result means something only when isVipOrAngel is true.
        return isVip == 2 ? R.drawable.core_sign_angel : R.drawable.core_sign_vip;
    }

    @Override
    public boolean equals(Object o) {
        // Equality goes by aiaiNum only; when this object's aiaiNum is null, the result is false
        // for every argument.
        return o instanceof Userinfo && aiaiNum != null && aiaiNum.equals(((Userinfo) o).aiaiNum);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: the same aiaiNum gives the same hash, and a null number hashes
        // to 0.
        return aiaiNum == null ? 0 : aiaiNum.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes into the parcel as one JSON string, so adding a field needs no
        // change here; a new Gson is made on each call.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Userinfo> CREATOR = new Creator<Userinfo>() {
        @Override
        public Userinfo createFromParcel(Parcel source) {
            // Reads back the one string that writeToParcel wrote; fields absent from the JSON keep
            // what the constructor gives them, such as the blank nickName.
            return new Gson().fromJson(source.readString(), Userinfo.class);
        }

        @Override
        public Userinfo[] newArray(int size) {
            return new Userinfo[size];
        }
    };
}
