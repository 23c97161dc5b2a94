/* Stand-in for Tencent MTA (mobile statistics SDK): its settings, kept in memory. */
package com.tencent.stat;

public class StatConfig {
    private static String installChannel;

    public static void setInstallChannel(String channel) {
        // Only stored here, and nothing reads it; MTA sends the install channel with the data it
        // reports.
        installChannel = channel;
    }
}
