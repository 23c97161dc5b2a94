/*
 * A plain holder; dataType decides whether userInfo or adsInfo is the one that is filled.
 */
package com.lanririo.guimi.vo;

/** A row of a user list: a user (with when they visited), or an ad when dataType is "2". */
public class UserListItem {
    public String dataType;
    public Userinfo userInfo;
    public Ads adsInfo;
    public String visitedTime;
}
