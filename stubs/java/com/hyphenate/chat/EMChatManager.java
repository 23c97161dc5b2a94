/*
 * Stand-in for the Hyphenate (Easemob) IM SDK: the conversations kept on the device. The IM
 * server is outside, so no message arrives here.
 */
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new HashMap<>();

    public synchronized int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation conversation : conversations.values()) {
            for (EMMessage message : conversation.messages) {
                if (message.msgId != null && message.msgId.equals(msgId)) {
                    return message;
                }
            }
        }
        return null;
    }

    public synchronized EMConversation getConversation(String username) {
        return conversations.get(username);
    }

    /**
     * The type is ignored and conversations are keyed by name only, where the SDK creates the
     * conversation with the given type.
     */
    public synchronized EMConversation getConversation(String username, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation();
            conversations.put(username, conversation);
        }
        return conversation;
    }
}
