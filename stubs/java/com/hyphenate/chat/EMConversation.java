/* Stand-in for the Hyphenate (Easemob) IM SDK: the messages kept on the device for one peer. */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    final List<EMMessage> messages = new ArrayList<>();

    public int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.unread) {
                count++;
            }
        }
        return count;
    }
}
