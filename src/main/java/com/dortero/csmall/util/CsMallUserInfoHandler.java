/*
 * Process-wide holder for the mall user's cart count and CsMallInfo. The instance is created on
 * the first getInstance call through a nested holder class.
 */
package com.dortero.csmall.util;

import com.dortero.library_csmall_api.model.CsMallInfo;

public class CsMallUserInfoHandler {
    /**
     * Stays -1 until a count is set.
     */
    private int cartCount = -1;

    private CsMallInfo userInfo;

    private CsMallUserInfoHandler() {
    }

    /**
     * 静态内部类持有单例
     */
    static class CsMallUserInfoHandlerHolder {
        private static CsMallUserInfoHandler instance = new CsMallUserInfoHandler();
    }

    public static CsMallUserInfoHandler getInstance() {
        return CsMallUserInfoHandlerHolder.instance;
    }

    /**
     * get & set
     **/

    public int getCartCount() {
        return cartCount;
    }

    public void setCartCount(int cartCount) {
        this.cartCount = cartCount;
    }

    /**
     * Any string that fails to parse, including null or empty, sets the count to 0 rather than
     * keeping the old value.
     */
    public void setCartCountFromString(String cartCount) {
        try {
            this.cartCount = Integer.parseInt(cartCount);
        } catch (Exception e) {
            this.cartCount = 0;
        }
    }

    public CsMallInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(CsMallInfo userInfo) {
        this.userInfo = userInfo;
    }
}
