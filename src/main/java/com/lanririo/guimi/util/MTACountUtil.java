/*
 * Sends a named custom event to Tencent MTA statistics.
 */
package com.lanririo.guimi.util;

import android.content.Context;

import com.tencent.stat.StatService;

/** Counts the app's events with Tencent MTA. */
public class MTACountUtil {
    public static void countEvent(Context context, String eventId) {
        StatService.trackCustomEvent(context, eventId);
    }
}
