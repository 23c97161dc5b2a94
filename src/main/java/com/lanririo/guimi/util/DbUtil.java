/*
 * Hands out one shared xUtils DbUtils for the database file guimi.db, created lazily under a lock.
 */
package com.lanririo.guimi.util;

import com.lanririo.guimi.GuimiApplication;
import com.lidroid.xutils.DbUtils;

/**
 * The app's own database.
 */
public class DbUtil {
    private static DbUtils dbUtils;
    private static GuimiApplication owner;

    public static synchronized DbUtils getDbUtils() {
        // The handle is created again whenever the application instance differs from the one it
        // was built with, so it never outlives its context.
        if (dbUtils == null || owner != GuimiApplication.getInstance()) {
            owner = GuimiApplication.getInstance();
            dbUtils = DbUtils.create(owner, "guimi.db");
        }
        return dbUtils;
    }
}
