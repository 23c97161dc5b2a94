/*
 * Static fields shared app-wide: the WeChat app id, a retry count and pay flags.
 */
package com.dortero.csmall.util;

public class CsMallContant {
    public static String wxAppId; // 微信APPID

    public static int retryCount = 0;
    public static boolean isPayPending = false;
    public static boolean isWxPayLaunched = false; // 已调起微信支付
}
