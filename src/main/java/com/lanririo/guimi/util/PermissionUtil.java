/*
 * Tests a permission against the user's VIP bit mask.
 */
package com.lanririo.guimi.util;

/**
 * VIP permission bits: a user holds a permission when its bit is set in the user's permission value.
 */
public class PermissionUtil {
    public static boolean hasPermission(int permission, int vipPermission) {
        // Any shared bit is enough: permission 4 with value 6 gives 6 & 4 = 4, so true; permission
        // 0 always gives false.
        return (vipPermission & permission) != 0;
    }
}
