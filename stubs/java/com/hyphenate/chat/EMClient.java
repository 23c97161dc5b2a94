/*
 * Stand-in for the Hyphenate (Easemob) IM SDK. The IM server is outside: a login is kept on the
 * device (so the client counts as logged in before), and the client counts as connected while logged in.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static final EMClient instance = new EMClient();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMCallManager callManager = new EMCallManager();
    private String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }

    /**
     * Any non-empty name and password succeed at once on the caller's thread, where the SDK checks
     * them with its server and calls back later.
     */
    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            callback.onError(101, "invalid user name or password");
            return;
        }
        currentUser = username;
        callback.onSuccess();
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /** Connected while logged in, so that the screens that need the IM link (calls) can open. */
    public boolean isConnected() {
        return currentUser != null;
    }
}
