/*
 * Provides a static factory that returns a new, empty settings tab page.
 */
package com.lanririo.guimi.ui.fragments;

/** A tab page only created by this code; its content is not part of it. */
public class SettingFragment extends BaseFragment {
    public static SettingFragment newInstance(String tag) {
        return new SettingFragment();
    }
}
