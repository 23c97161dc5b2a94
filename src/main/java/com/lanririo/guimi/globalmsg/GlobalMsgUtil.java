/*
 * Gives callers a start-up hook for global messages; init has an empty body, so calling it has no
 * effect.
 */
package com.lanririo.guimi.globalmsg;

import android.content.Context;

/**
 * Global messages (broadcast by the server to every user) are shown by GlobalMsgView. None
 * reaches this app here (the TCP link is outside), so init keeps nothing.
 */
public class GlobalMsgUtil {
    public static void init(Context context) {
    }
}
