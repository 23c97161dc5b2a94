package com.dortero.csmall.util;

import com.dortero.library_csmall_api.model.CsMallInfo;

public class CsMallUserInfoHandler {
    /**
     * Stays -1 until set. An unparsable string sets 0 instead, so -1 and 0 mean different things.
     */
    private int userId = -1;

    private CsMallInfo userInfo;

    private CsMallUserInfoHandler() {
    }

    /**
     * 静态内部类持有单例
     */
    static class CsMallUserInfoHandlerHolder {
        /**
         * Created on the first getInstance call. Class initialization makes creation happen once.
         */
        private static CsMallUserInfoHandler instance = new CsMallUserInfoHandler();
    }

    public static CsMallUserInfoHandler getInstance() {
        return CsMallUserInfoHandlerHolder.instance;
    }

    /**
     * get & set
     **/

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserIdFromString(String userId) {
        try {
            this.userId = Integer.parseInt(userId);
        } catch (Exception e) {
            this.userId = 0;
        }
    }

    public CsMallInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(CsMallInfo userInfo) {
        this.userInfo = userInfo;
    }
}
