/*
 * Provides a static factory that returns a new, empty message tab page.
 */
package com.lanririo.guimi.ui.fragments;

/** A tab page only created by this code; its content is not part of it. */
public class MessageFragment extends BaseFragment {
    public static MessageFragment newInstance(String tag) {
        return new MessageFragment();
    }
}
