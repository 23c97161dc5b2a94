/*
 * Turns a tap on an ad feed row into a browser view of the ad's URL, and does nothing when the ad
 * has no URL.
 */
package com.lanririo.guimi.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lanririo.guimi.vo.Feed;

/** An ad row's tap opens its page in the browser. */
public class AdClickUtil {
    public static void onAdClick(Context context, Feed ad) {
        // An empty or null adsUrl skips the intent, so no activity is started for an ad without a
        // link.
        if (!TextUtils.isEmpty(ad.adsUrl)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.adsUrl)));
        }
    }
}
