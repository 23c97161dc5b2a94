/*
 * Keeps one process-wide liveness id in a static field: setVerifyInfo overwrites it and
 * getVerifyToken returns it, null before the first set.
 */
package com.dortero.csloan.ui.liveness.motion.util;

/**
 * The last liveness result, for the identity check against the SenseID host, which authorises the
 * check with the liveness id.
 */
public class VerifyUtil {
    private static String livenessId;

    public static void setVerifyInfo(String id, String name, String idNumber) {
        livenessId = id;
    }

    public static String getVerifyToken() {
        return livenessId;
    }
}
