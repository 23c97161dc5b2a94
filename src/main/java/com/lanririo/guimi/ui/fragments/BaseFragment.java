package com.lanririo.guimi.ui.fragments;

import android.support.v4.app.Fragment;

/** Base of the app's fragments (support library). */
public class BaseFragment extends Fragment {
}
