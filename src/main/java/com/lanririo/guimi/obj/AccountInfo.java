/*
 * Extends Userinfo with private account fields that are exposed through getters only.
 */
package com.lanririo.guimi.obj;

import com.lanririo.guimi.vo.Userinfo;

import java.util.List;

/**
 * The signed-in account: the user's own data and what only its owner sees (AccountDao parses it),
 * kept in the app's database.
 */
public class AccountInfo extends Userinfo {
    private String csUid;
    private String mobile;
    private int vipPermission;
    private int realBind;
    private List<String> feedsPicUrlList;
    private List<String> feedsContentList;

    /** The account's id in the instalment mall. */
    public String getCsUid() {
        return csUid;
    }

    public String getMobile() {
        return mobile;
    }

    public int getVipPermission() {
        return vipPermission;
    }

    /** Non-zero once the account is bound to a real device. */
    public int getRealBind() {
        return realBind;
    }

    /**
     * Returns the same value as the inherited getFaceUrl.
     */
    public String getAvartarUrl() {
        return getFaceUrl();
    }

    public List<String> getFeedsPicUrlList() {
        return feedsPicUrlList;
    }

    public List<String> getFeedsContentList() {
        return feedsContentList;
    }
}
