/*
 * Holds a visited user's profile as a row for the app's database. It is filled through setters,
 * and only aiaiNum can be read back through a getter.
 */
package com.lanririo.guimi.vo;

/**
 * A user whose profile was visited, kept in the app's database (history).
 */
public class RemoteUser {
    private int id;
    private String aiaiNum;
    private String userName;
    private String nickName;
    private String faceUrl;
    private String userId;
    private String city;
    private int gender;
    private String picList;
    /**
     * A long timestamp that the caller supplies; nothing in this class sets it, so it stays 0
     * until setWriteTime is called.
     */
    private long writeTime;

    public String getAiaiNum() {
        return aiaiNum;
    }

    public void setAiaiNum(String aiaiNum) {
        this.aiaiNum = aiaiNum;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setPicList(String picList) {
        this.picList = picList;
    }

    public void setWriteTime(long writeTime) {
        this.writeTime = writeTime;
    }
}
