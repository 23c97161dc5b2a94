/*
 * Gives the loan screens their permission tip text by handing the call to CsMallPermissionsUtils,
 * so both modules show the same wording.
 */
package com.dortero.csloan.util;

import android.content.Context;

import com.dortero.csmall.util.CsMallPermissionsUtils;

public class CsPermissionsUtils {

    /** The same tips as the mall's. */
    public static String getPermissionTip(Context context, String permission) {
        return CsMallPermissionsUtils.getPermissionTip(context, permission);
    }
}
