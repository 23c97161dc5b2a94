/*
 * Logs the extras of each broadcast it receives and does nothing else; an intent without extras
 * logs the word null.
 */
package com.lanririo.guimi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanririo.guimi.util.LogUtils;

/**
 * Receives what the TCP connection broadcasts ("com.lanririo.guimi.receiver.tcp").
 */
public class TcpRemoteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.info("TcpRemoteReceiver", "tcp message: " + intent.getExtras());
    }
}
