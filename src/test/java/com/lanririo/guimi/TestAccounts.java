/*
 * Writes a seed user's sign-in state into the app's xUtils database. It looks the user up on the
 * StandInServer by number, builds a Token and an AccountInfo from that user's data, and replaces
 * whatever Token and AccountInfo rows were stored before, so one of each remains.
 */
package com.lanririo.guimi;

import com.google.gson.JsonObject;
import com.lanririo.guimi.dao.AccountDao;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.obj.Token;
import com.lanririo.guimi.util.DbUtil;
import com.lidroid.xutils.DbUtils;

import java.lang.reflect.Field;

import org.json.JSONObject;

import standin.StandInServer;

/**
 * Signs a seed user in as the sign-in screens (not part of this code) would: the token and the
 * account go into the app's database.
 */
public final class TestAccounts {
    private TestAccounts() {
    }

    public static AccountInfo signIn(StandInServer server, String number) throws Exception {
        // The number must be a key of server.social.users; otherwise user is null.
        JsonObject user = server.social.users.get(number);
        Token token = new Token();
        // accessToken is written by reflection, so this depends on the field's exact name and
        // fails at run time if it is renamed.
        Field field = Token.class.getDeclaredField("accessToken");
        field.setAccessible(true);
        field.set(token, user.get("token").getAsString());
        AccountInfo account = new AccountInfo();
        // The account JSON goes from Gson to text and into an org.json JSONObject, the type
        // AccountDao.parseAccountInfo reads from.
        AccountDao.parseAccountInfo(new JSONObject(StandInServer.GSON.toJson(server.social.accountJson(user))), account);
        DbUtils db = DbUtil.getDbUtils();
        // deleteAll before each save keeps one row per table, so a later signIn replaces the
        // earlier user.
        db.deleteAll(Token.class);
        db.saveBindingId(token);
        db.deleteAll(AccountInfo.class);
        db.saveBindingId(account);
        return account;
    }
}
