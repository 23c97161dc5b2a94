package com.dortero.csloan.util;

import android.Manifest;
import android.content.Context;

import com.dortero.csloan.R;

public class CsPermissionsUtils {

    /** Storage and camera get their own tip; any other permission the general one. */
    public static String getPermissionTip(Context context, String permission) {
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return context.getString(R.string.cs_permission_note_storage);
        } else if (Manifest.permission.CAMERA.equals(permission)) {
            return context.getString(R.string.cs_permission_note_camera);
        }
        return context.getString(R.string.cs_permission_tips);
    }
}
