package com.lanririo.guimi.globalmsg;

import android.content.Context;

/**
 * Global messages (broadcast by the server to every user) are shown by GlobalMsgView; init keeps
 * the application context they are shown with.
 */
public class GlobalMsgUtil {
    private static Context context;

    public static void init(Context context) {
        GlobalMsgUtil.context = context.getApplicationContext();
    }
}
