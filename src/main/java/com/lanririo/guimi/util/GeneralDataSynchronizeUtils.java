/*
 * Puts the signed-in account into UserLoader's cache under its number, so later lookups of that
 * user are answered locally. It does nothing when nobody is signed in.
 */
package com.lanririo.guimi.util;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.task.UserLoader;

/**
 * Brings the locally kept data in line with the signed-in account: the account itself is made
 * known to the user cache, so screens that look users up by number find it.
 */
public class GeneralDataSynchronizeUtils {
    /**
     * Created when the class loads, so getInstance needs no lock.
     */
    private static final GeneralDataSynchronizeUtils instance = new GeneralDataSynchronizeUtils();

    public static GeneralDataSynchronizeUtils getInstance() {
        return instance;
    }

    public void synchronize() {
        AccountInfo account = AccountHandler.getInstance().getLoginUser();
        // Without a login user or with an empty number there is nothing to key the cache entry on,
        // so it is skipped.
        if (account != null && StringUtils.isNotEmpty(account.getAiaiNum())) {
            UserLoader.getInstance().putUser(account.getAiaiNum(), account);
        }
    }
}
