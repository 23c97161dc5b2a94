/*
 * Holds mutable global values shared across the app: an app mode that starts at 1, and an access
 * token and openid that start as null.
 */
package com.dortero.library_csmall_api.util;

public class CsMallConstant {
    public static int appMode = 1;

    public static String accessToken = null;

    public static String openid = null;
}
