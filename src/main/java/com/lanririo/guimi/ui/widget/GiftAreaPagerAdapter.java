/*
 * Hands the list of gift areas to the photo-wall pager adapter and adds no behaviour of its own.
 */
package com.lanririo.guimi.ui.widget;

import com.lanririo.guimi.ui.widget.adapter.PhotoWallViewPagerAdapter;

import java.util.List;

/** The gift pages, nine gifts each. */
public class GiftAreaPagerAdapter extends PhotoWallViewPagerAdapter {
    public GiftAreaPagerAdapter(List<GiftArea> areas) {
        super(areas);
    }
}
