/* Stand-in for the Hyphenate (Easemob) IM SDK: a chat message kept on the device. */
package com.hyphenate.chat;

public class EMMessage {
    String msgId;
    String from;
    boolean unread = true;

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }
}
