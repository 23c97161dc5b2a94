/*
 * Holds the application context for JPush and starts the push service through init.
 */
package com.lanririo.guimi.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class JpushUtil {
    private static JpushUtil instance;
    private final Context context;

    private JpushUtil(Context context) {
        // Keeping the application context instead of the caller's context keeps an activity from
        // being held by the singleton.
        this.context = context.getApplicationContext();
    }

    public static synchronized JpushUtil getInstance(Context context) {
        // The instance is replaced only when the application context differs from the stored one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new JpushUtil(context);
        }
        return instance;
    }

    public void init() {
        // JPush must be initialised before it delivers pushes.
        JPushInterface.init(context);
    }
}
