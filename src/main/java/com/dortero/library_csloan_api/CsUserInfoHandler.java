/*
 * Process-wide holder, created lazily through its holder class, for the profile last cached by
 * CsLoanOpenApi.getUserInfo. clearToken resets Constant.token but leaves the cached profile in
 * place.
 */
package com.dortero.library_csloan_api;

import com.dortero.library_csloan_api.model.CsUserInfo;

public class CsUserInfoHandler {

    private CsUserInfoHandler() {
    }

    public static class CsUserInfoHandlerHolder {
        private static final CsUserInfoHandler instance = new CsUserInfoHandler();
    }

    public static CsUserInfoHandler getInstance() {
        return CsUserInfoHandlerHolder.instance;
    }

    private CsUserInfo userInfo;

    public CsUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(CsUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void clearToken(){
        Constant.token = null;
    }

}
