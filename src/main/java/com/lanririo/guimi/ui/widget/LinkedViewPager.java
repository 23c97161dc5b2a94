/*
 * Mirrors its own scrolling onto an optional follow pager. Each page-scroll callback moves the
 * follow pager to the same fractional page position, measured in the follow pager's own width.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A pager that can lead another one: while it scrolls, the follow pager scrolls in step (the
 * profile swipes a transparent pager above the photo pager).
 */
public class LinkedViewPager extends ViewPager {
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    private LinkedViewPager followViewPager;

    public LinkedViewPager(Context context) {
        super(context);
    }

    public LinkedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFollowViewPager(LinkedViewPager followViewPager) {
        this.followViewPager = followViewPager;
    }

    /** Moves to item; velocity is the speed of the settle (0 lets the pager choose). */
    public void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity) {
        // With always false, a request for the page already shown is skipped.
        if (always || item != getCurrentItem()) {
            setCurrentItem(item, smoothScroll);
        }
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        // A follow pager without an adapter is not moved.
        if (followViewPager != null && followViewPager.getAdapter() != null) {
            // The offset is pages times the follow pager's page pitch: position 1, offset 0.5,
            // width 1080 and margin 0 gives scrollX 1620.
            followViewPager.scrollTo((int) ((position + offset) * (followViewPager.getWidth()
                    + followViewPager.getPageMargin())), 0);
        }
    }
}
