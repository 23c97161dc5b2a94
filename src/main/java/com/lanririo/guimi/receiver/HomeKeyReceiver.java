/*
 * Acts on the close-system-dialogs broadcast once it is registered, e.g. by
 * BaseActivity.registerHomeKeyReceiver.
 */
package com.lanririo.guimi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanririo.guimi.service.PlayerService;

/**
 * Listens for the system dialogs closing (Intent.ACTION_CLOSE_SYSTEM_DIALOGS): when the home key
 * is the reason, the app goes to the background and any ringing stops.
 */
public class HomeKeyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Both the action and the "homekey" reason must match, and any other reason is ignored.
        // The STOP action goes to PlayerService, which stops itself on any start.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()) && "homekey".equals(intent.getStringExtra("reason"))) {
            context.startService(new Intent(context, PlayerService.class).setAction("com.lanririo.guimi.PlayerService.STOP"));
        }
    }
}
