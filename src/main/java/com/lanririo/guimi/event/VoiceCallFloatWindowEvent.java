/*
 * Carries the open-or-close request as one final boolean set by the constructor.
 */
package com.lanririo.guimi.event;

/** Opens (isOpen) or closes the voice call's float window. */
public class VoiceCallFloatWindowEvent {
    public final boolean isOpen;

    public VoiceCallFloatWindowEvent(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
