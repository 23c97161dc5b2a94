/*
 * Passes the text straight to NrMD5.md5 and returns its result unchanged.
 */
package com.dortero.library_csloan_api;

import com.dortero.netrequest.NrMD5;

public class CsMD5 {

    /** Lower-case hex MD5 of the UTF-8 bytes (the request signature "tk", the pay password). */
    public static String md5(String text) {
        return NrMD5.md5(text);
    }
}
