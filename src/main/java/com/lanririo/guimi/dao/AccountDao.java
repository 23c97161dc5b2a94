/*
 * Entry points for account JSON: both methods pass straight to UserDao, so AccountInfo fields are
 * filled by the same snake-case key rule as users.
 */
package com.lanririo.guimi.dao;

import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.vo.Feed;

import java.util.List;

import org.json.JSONObject;

/**
 * The signed-in account from the social API's JSON (keys as in UserDao).
 */
public class AccountDao {
    public static void parseAccountInfo(JSONObject json, AccountInfo accountInfo) {
        UserDao.fill(json, accountInfo);
    }

    public static List<Feed> parseFeeds(JSONObject json) {
        return UserDao.parseFeeds(json);
    }
}
