/*
 * Holds the current video call's state in public statics that other code reads and writes
 * directly. Nothing in this class sets them, so they stay false, null or 0 until other code does.
 */
package com.lanririo.guimi.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps a video call going behind the call screen; its state is what the screens read. No call
 * reaches this app here.
 */
public class VideoCallService extends Service {
    public static boolean isVideoCall;
    public static String callOrderNo;
    public static boolean needPay;
    public static String didiOrder;
    /** Price per minute and the call's seconds so far and allowed. */
    public static int callPrice;
    public static int callTime;
    public static int canCallTime;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
