/*
 * Holds one static flag, shared by every instance in the process, that starts false.
 */
package com.lanririo.guimi.ui.fragments;

import android.support.v4.app.Fragment;

/** The discover list of people; needRefresh asks it to reload (e.g. after a block). */
public class DiscoverPersonFragment extends Fragment {
    public static boolean needRefresh = false;
}
