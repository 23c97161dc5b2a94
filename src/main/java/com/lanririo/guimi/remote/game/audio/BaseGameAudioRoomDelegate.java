package com.lanririo.guimi.remote.game.audio;

/**
 * The audio room of a remote game; init starts the app with no room entered.
 */
public class BaseGameAudioRoomDelegate {
    private static String currentRoomId;

    public static void init() {
        currentRoomId = null;
    }
}
