/*
 * Reads the build's channel name from the application meta-data in the manifest. Any failure, and
 * any missing value, falls back to the same default.
 */
package com.lanririo.guimi.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The install channel, from the manifest's meta-data "CHANNEL"; "official" when none is given.
 */
public class ChannelUtil {
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                // String.valueOf also covers meta-data values stored as numbers, which Bundle
                // returns as Integer rather than String.
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package falls through to the "official" default if it ever
            // throws.
            e.printStackTrace();
        }
        return "official";
    }
}
