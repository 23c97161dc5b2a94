/*
 * Stand-in for Tencent MTA (mobile statistics SDK). Its report server is outside, so starting the
 * service only checks its arguments and keeps the app key.
 */
package com.tencent.stat;

import android.content.Context;

public class StatService {
    static String appKey;

    public static boolean startStatService(Context context, String appKey, String sdkVersion) throws MtaSDkException {
        if (context == null || appKey == null || appKey.isEmpty()) {
            throw new MtaSDkException("no context or app key");
        }
        StatService.appKey = appKey;
        return true;
    }

    /** Counts of the custom events tracked, by event id (kept here: the report server is outside). */
    public static final java.util.Map<String, Integer> customEvents = new java.util.concurrent.ConcurrentHashMap<>();

    public static void trackCustomEvent(Context context, String eventId, String... args) {
        if (context != null && eventId != null) {
            // Only counted here, with the arguments dropped; MTA reports each event, its arguments
            // included, to its server.
            customEvents.merge(eventId, 1, Integer::sum);
        }
    }
}
