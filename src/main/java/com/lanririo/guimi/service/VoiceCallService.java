/*
 * Shares the current voice call's state as public statics that other code reads and writes
 * directly. This class never sets them, so they hold false, null or 0 until then, and a null
 * onBind means it cannot be bound.
 */
package com.lanririo.guimi.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps a voice call going behind the call screen; its state is what the screens read. No call
 * reaches this app here.
 */
public class VoiceCallService extends Service {
    public static boolean isVoiceCall;
    public static String username;
    public static boolean isInComingCall;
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
