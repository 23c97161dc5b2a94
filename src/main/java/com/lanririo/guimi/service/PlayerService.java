/*
 * Stops itself on every start command, whatever the action, and START_NOT_STICKY keeps the system
 * from recreating it; onBind returns null, so it cannot be bound.
 */
package com.lanririo.guimi.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Rings for incoming calls; "com.lanririo.guimi.PlayerService.STOP" ends the ringing. Calls do not
 * reach this app here, so nothing rings and the service stops.
 */
public class PlayerService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
