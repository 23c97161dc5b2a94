/*
 * Holds mutable global network settings: an app key assigned in a static block, a channel that
 * defaults to "unknown", and the base URLs of the mall and loan services, which NrTools can
 * replace.
 */
package com.dortero.netrequest;

public class NrConstant {

    /**
     * APP_KEY
     */
    public static String appKey;

    /**
     * CHANNEL
     */
    public static String CHANNEL = "unknown";

    /**
     * Read when a Retrofit instance is built, so a change affects only instances created
     * afterwards.
     */
    public static String BASE_MALL_URL = "http://192.168.1.51:8082";

    public static String BASE_LOAN_URL = "http://192.168.1.51";


    static {
        appKey = "YOUR_APP_KEY";
    }
}
