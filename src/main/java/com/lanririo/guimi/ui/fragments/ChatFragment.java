/*
 * Declares a shared key constant under which a chat's type is passed between screens.
 */
package com.lanririo.guimi.ui.fragments;

/** Only its intent key is named by this code; the chat list itself is not part of it. */
public class ChatFragment extends BaseFragment {
    public static final String chatTypeKey = "chat_type";
}
