package com.lanririo.guimi.ui.fragments;

import com.lanririo.guimi.ui.widget.ObservableScrollView.ObservableScrollViewCallbacks;

/** A fragment that hears the scrolling of the observable lists of its child pages. */
public abstract class BaseObserverScrollFragment extends BaseFragment implements ObservableScrollViewCallbacks {
}
