package com.lanririo.guimi.util;

import android.content.Context;
import android.text.TextUtils;

import com.dortero.csmall.ui.CsMallH5Activity;
import com.lanririo.guimi.vo.Feed;

/** An ad row's tap opens its page. */
public class AdClickUtil {
    public static void onAdClick(Context context, Feed ad) {
        if (!TextUtils.isEmpty(ad.adsUrl)) {
            context.startActivity(CsMallH5Activity.newIntent(context, ad.content, ad.adsUrl));
        }
    }
}
