/*
 * Runs one MediaPlayer at a time: every start command first releases the current player, then
 * builds a new one only for ACTION_PLAY_VOICE. The reply messenger is replaced on each play
 * request and is used by both the play path and stop.
 */
package com.lanririo.guimi.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Plays a voice file (ACTION_PLAY_VOICE) or stops it (ACTION_STOP_VOICE) and tells the
 * caller's messenger: 0x10001 started, 0x10000 stopped or done, 0x10002 the phone is silent.
 */
public class AudioService extends Service {
    private static final int STOP = 0x10000, START = 0x10001, SILENT = 0x10002;
    private MediaPlayer player;
    private Messenger messenger;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs before the messenger is replaced, so the previous caller gets STOP for its own
        // playback; a stop or unknown action, or a null intent, ends here.
        stop();
        if (intent != null && "com.lanririo.guimi.AudioService.ACTION_PLAY_VOICE".equals(intent.getAction())) {
            messenger = intent.getParcelableExtra("messenger");
            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                // Only a notice: playback still goes on below.
                reply(SILENT);
            }
            try {
                player = new MediaPlayer();
                player.setDataSource(intent.getStringExtra("audio_file_path"));
                // The natural end of playback goes through stop, so the caller hears STOP.
                player.setOnCompletionListener(mp -> stop());
                player.prepare();
                player.start();
                reply(START);
            } catch (Exception e) {
                // Any player made so far is released, and the caller hears STOP rather than START.
                stop();
            }
        }
        return START_NOT_STICKY;
    }

    private void stop() {
        if (player != null) {
            player.release();
            player = null;
            reply(STOP);
        }
    }

    private void reply(int what) {
        try {
            if (messenger != null) {
                messenger.send(Message.obtain(null, what));
            }
        } catch (RemoteException e) {
            // A dead receiver is dropped so that later replies are not tried.
            messenger = null;
        }
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
