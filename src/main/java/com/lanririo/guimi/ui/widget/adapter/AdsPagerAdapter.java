/*
 * The page views themselves are held and laid out by CsMallPagerAdapter.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.view.View;

import com.dortero.csmall.widget.adapter.CsMallPagerAdapter;

import java.util.List;

/** The ad banner's pages: the given views, in order; after a change every page is rebuilt. */
public class AdsPagerAdapter extends CsMallPagerAdapter {

    public AdsPagerAdapter(List<View> views) {
        super(views);
    }

    /**
     * POSITION_NONE makes ViewPager destroy and re-instantiate every page on notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
