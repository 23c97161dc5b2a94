/*
 * Provides a static factory that returns a new, empty top-list preview tab page.
 */
package com.lanririo.guimi.ui.fragments;

/** A tab page only created by this code; its content is not part of it. */
public class TopListPreviewFragment extends BaseFragment {
    public static TopListPreviewFragment newInstance(String tag) {
        return new TopListPreviewFragment();
    }
}
