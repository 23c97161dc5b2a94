/*
 * Passes calls to NrMD5.md5 unchanged, so mall code hashes through its own util class.
 */
package com.dortero.library_csmall_api.util;

import com.dortero.netrequest.NrMD5;

public class CsMallMD5 {

    /** Lower-case hex MD5 of the UTF-8 bytes (the request signature "tk"). */
    public static String md5(String text) {
        return NrMD5.md5(text);
    }
}
