/*
 * Stand-in for Tencent MTA's wxop SDK (obfuscated names kept): the custom properties registered
 * per event id, kept in memory.
 */
package com.tencent.wxop.stat;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class e {
    static final Map<String, Properties> eventProperties = new HashMap<>();

    /** The properties registered for the event id, or null. */
    public static Properties a(String eventId) {
        synchronized (eventProperties) {
            return eventProperties.get(eventId);
        }
    }
}
