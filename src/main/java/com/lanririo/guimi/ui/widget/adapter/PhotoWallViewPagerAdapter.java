/*
 * Hands a fixed list of views to CsMallPagerAdapter and keeps its own reference, so
 * instantiateItem can detach a view before calling the parent's instantiateItem.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.dortero.csmall.widget.adapter.CsMallPagerAdapter;

import java.util.List;

/** Pages of ready-made views (the profile's photo wall and its touch layer). */
public class PhotoWallViewPagerAdapter extends CsMallPagerAdapter {
    private final List<? extends View> views;

    public PhotoWallViewPagerAdapter(List<? extends View> views) {
        super(views);
        this.views = views;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // a view may still sit in the pager it was shown in before
        View view = views.get(position);
        // A View can have only one parent; adding one that still has a parent throws
        // IllegalStateException, so it is removed from its old parent first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return super.instantiateItem(container, position);
    }
}
