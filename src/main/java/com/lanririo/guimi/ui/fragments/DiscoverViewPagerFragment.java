/*
 * Keeps the tag of the current discover page in one static field, starting at the hot tab, and
 * creates instances through a static factory.
 */
package com.lanririo.guimi.ui.fragments;

import com.lanririo.guimi.ui.MainActivity;

/** The discover tab, only created by this code; its scroll-top key is that of its current page. */
public class DiscoverViewPagerFragment extends BaseFragment {
    public static String currentTabTag = MainActivity.FLAG_HOT;

    public static DiscoverViewPagerFragment newInstance() {
        return new DiscoverViewPagerFragment();
    }
}
