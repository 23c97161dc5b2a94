/*
 * One shared instance that reads the stored Userinfo rows through the database helper that DbUtil
 * returns.
 */
package com.lanririo.guimi.vo;

import com.lanririo.guimi.util.DbUtil;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * The users kept in the app's database.
 */
public class UserInfoDBManager {
    private static final UserInfoDBManager instance = new UserInfoDBManager();

    public static UserInfoDBManager getInstance() {
        return instance;
    }

    /** Every saved user, or null when the database cannot be read. */
    public List<Userinfo> getAllSavedSimpleUserInfo() {
        try {
            // findAll loads every Userinfo row in one call; a DbException is printed and turned
            // into null, so callers must check for null.
            return DbUtil.getDbUtils().findAll(Userinfo.class);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }
}
