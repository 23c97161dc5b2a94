/*
 * Hashes text through NrMD5 into the digest the request signature uses.
 */
package com.lanririo.guimi.util.math;

import com.dortero.netrequest.NrMD5;

public class MD5 {
    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String getMD5(String text) {
        return NrMD5.md5(text);
    }
}
