/*
 * Serves the signed-in account and token from the rows DbUtil keeps: the token is read again on
 * every call, while the account is read once and cached until setLoginUser replaces it. The
 * profile checks build on getLoginUser, and checkInfoComplete sends the user to
 * CompleteUserInfoActivity when the nickname, avatar or gender is missing.
 */
package com.lanririo.guimi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.obj.Token;
import com.lanririo.guimi.ui.CompleteUserInfoActivity;
import com.lanririo.guimi.util.DbUtil;
import com.lanririo.guimi.util.StringUtils;
import com.lidroid.xutils.exception.DbException;

/**
 * The signed-in account and its token, both kept in the app's database (DbUtil): no token row
 * means signed out.
 */
public class AccountHandler {
    private static AccountHandler instance;
    private final GuimiApplication application = GuimiApplication.getInstance();
    private AccountInfo loginUser;

    public static synchronized AccountHandler getInstance() {
        // A new handler replaces the old one when GuimiApplication.getInstance returns a different
        // object, so a cached account never outlives the application object it was read under.
        if (instance == null || instance.application != GuimiApplication.getInstance()) {
            instance = new AccountHandler();
        }
        return instance;
    }

    /** The token of the signed-in account, or null when signed out. */
    public String getAccessToken() {
        try {
            // Only the first Token row is used; a database error is printed and also yields null.
            Token token = DbUtil.getDbUtils().findFirst(Token.class);
            return token == null ? null : token.getAccessToken();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The signed-in account, read from the database the first time; null when there is none. */
    public synchronized AccountInfo getLoginUser() {
        // A null result is not cached, so every call while signed out queries again, and
        // setLoginUser(null) forces the next call to read from the database.
        if (loginUser == null) {
            try {
                loginUser = DbUtil.getDbUtils().findFirst(AccountInfo.class);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return loginUser;
    }

    public synchronized void setLoginUser(AccountInfo accountInfo) {
        loginUser = accountInfo;
    }

    /** The number of goods in the mall cart, as the mall screens last reported it (0 before they have). */
    public int getShoppingCartCount() {
        // A negative count from CsMallUserInfoHandler is reported as 0.
        return Math.max(0, com.dortero.csmall.util.CsMallUserInfoHandler.getInstance().getCartCount());
    }

    /** The gender is chosen once it is 0 (female) or 1 (male). */
    public Boolean isGenderChosed() {
        AccountInfo user = getLoginUser();
        // Any other gender value, such as 2, counts as not chosen.
        return user != null && (user.getGender() == 0 || user.getGender() == 1);
    }

    /** Complete means a nickname, an avatar and a chosen gender. */
    public boolean isInfoComplete() {
        AccountInfo user = getLoginUser();
        return user != null && StringUtils.isNotEmpty(user.getNickName()) && StringUtils.isNotEmpty(user.getFaceUrl())
                && isGenderChosed();
    }

    /** Opens the screen that completes the profile when it is not complete; true when complete. */
    public boolean checkInfoComplete(Context context) {
        if (!isInfoComplete()) {
            Intent intent = new Intent(context, CompleteUserInfoActivity.class);
            // Starting an activity from a context that is not an Activity, such as the
            // Application, needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return false;
        }
        return true;
    }
}
