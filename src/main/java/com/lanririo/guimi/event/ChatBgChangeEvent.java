/*
 * Carries the new background's URI in one final field set by the constructor.
 */
package com.lanririo.guimi.event;

/** A chat background was set: the URI of the new background. */
public class ChatBgChangeEvent {
    public final String bgUri;

    public ChatBgChangeEvent(String bgUri) {
        this.bgUri = bgUri;
    }
}
