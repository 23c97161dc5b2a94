/*
 * Offers a static factory that returns a fresh, empty instance of this tab page.
 */
package com.lanririo.guimi.ui.fragments;

/** A tab page only created by this code; its content is not part of it. */
public class DidiFragment extends BaseFragment {
    public static DidiFragment newInstance(String tag) {
        return new DidiFragment();
    }
}
