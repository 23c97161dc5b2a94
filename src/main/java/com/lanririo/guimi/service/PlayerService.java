package com.lanririo.guimi.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * Plays the ring tone ("com.lanririo.guimi.PlayerService.PLAY" with the file in "path") and
 * stops it ("com.lanririo.guimi.PlayerService.STOP").
 */
public class PlayerService extends Service {
    private MediaPlayer player;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopPlaying();
        if (intent != null && "com.lanririo.guimi.PlayerService.PLAY".equals(intent.getAction())) {
            try {
                player = new MediaPlayer();
                player.setDataSource(intent.getStringExtra("path"));
                player.setLooping(true);
                player.prepare();
                player.start();
                return START_NOT_STICKY;
            } catch (Exception e) {
                e.printStackTrace();
                stopPlaying();
            }
        }
        stopSelf();
        return START_NOT_STICKY;
    }

    private void stopPlaying() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        stopPlaying();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
