/*
 * Stand-in for Tencent MTA (mobile statistics SDK). Its report server is outside, so starting the
 * service only checks its arguments and keeps the app key.
 */
package com.tencent.stat;

import android.content.Context;

public class StatService {
    static String appKey;

    public static boolean startStatService(Context context, String appKey, String sdkVersion) throws MtaSDkException {
        if (context == null || appKey == null || appKey.isEmpty()) {
            throw new MtaSDkException("no context or app key");
        }
        StatService.appKey = appKey;
        return true;
    }
}
