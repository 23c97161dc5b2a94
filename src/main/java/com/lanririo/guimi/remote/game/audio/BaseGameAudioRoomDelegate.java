/*
 * init does nothing, so it can be called any number of times.
 */
package com.lanririo.guimi.remote.game.audio;

/**
 * The audio room of a remote game; the app starts with no room entered, so init has nothing to reset.
 */
public class BaseGameAudioRoomDelegate {
    public static void init() {
    }
}
