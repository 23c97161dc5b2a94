/*
 * Picks a user-facing explanation string for a runtime permission. Storage, camera and microphone
 * permissions get their own text; any other permission, or null, falls back to the generic tip.
 */
package com.dortero.csmall.util;

import android.Manifest;
import android.content.Context;

import com.dortero.csmall.R;

public class CsMallPermissionsUtils {

    public static String getPermissionTip(Context mContext, String permission) {
        String permissionTip = mContext.getString(R.string.wl_permission_tips);
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            permissionTip = mContext.getString(R.string.wl_perimiss_note_storage);
        } else if (Manifest.permission.CAMERA.equals(permission)) {
            permissionTip = mContext.getString(R.string.wl_perimiss_note_camera);
        } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            permissionTip = mContext.getString(R.string.wl_perimiss_note_microphone);
        }
        return permissionTip;
    }


}
