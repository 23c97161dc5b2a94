/*
 * Carries the open-or-close request as one final boolean set by the constructor.
 */
package com.lanririo.guimi.event;

/** Opens (isOpen) or closes the video call's float window. */
public class VideoCallFloatWindowEvent {
    public final boolean isOpen;

    public VideoCallFloatWindowEvent(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
