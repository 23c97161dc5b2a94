/*
 * Turns a ViewPager's page titles into a row of tappable TextViews inside a horizontal scroller.
 * setViewPager builds one tab per adapter page, records the current page and registers a page
 * listener; on each selection that listener updates current, restyles the tabs and forwards the
 * event to the optional delegate. updateTabs pushes textSize, textColor and an alpha of 1 or 0.6
 * onto every tab, and onDraw paints a 6-px bar in textColor under the tab at index current. The
 * text setters may be called before setViewPager; updateTabs then simply has no tabs to touch.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The page titles of a ViewPager as tabs, with a line under the current one; a tap selects its page. */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * The scroller's only child; it holds one TextView per page, and a tab's index equals its page
     * position.
     */
    private final LinearLayout tabs;
    private final Paint indicator = new Paint();
    private ViewPager pager;
    /**
     * Optional outside listener; all three page events are passed on to it, onPageSelected after
     * the strip has restyled.
     */
    private ViewPager.OnPageChangeListener delegate;
    private int textSize = 16;
    private int textColor = 0xFFFFFFFF;
    /**
     * Index of the fully opaque, underlined tab; set by setViewPager and kept in step by
     * onPageSelected.
     */
    private int current;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // ViewGroups skip onDraw by default; without this the indicator bar would never be
        // painted.
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Size in pixels. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        updateTabs();
    }

    public void setTextColorResource(int resId) {
        textColor = getResources().getColor(resId);
        updateTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        tabs.removeAllViews();
        // getAdapter is called on each pass, so the pager must already have an adapter; a count of
        // zero leaves the strip empty.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            // 12 dp of side padding, e.g. 24 px on a screen of density 2.
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only changes the page; the tab styles follow when the pager reports
                    // onPageSelected.
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        current = pager.getCurrentItem();
        updateTabs();
        // Registered after the tabs exist, so the first onPageSelected has tabs to restyle.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (delegate != null) {
                    delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                current = position;
                updateTabs();
                if (delegate != null) {
                    delegate.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegate != null) {
                    delegate.onPageScrollStateChanged(state);
                }
            }
        });
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            // COMPLEX_UNIT_PX makes textSize raw pixels rather than sp.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(textColor);
            tab.setAlpha(i == current ? 1f : 0.6f);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabs.getChildAt(current);
        if (tab != null) {
            indicator.setColor(textColor);
            // getHeight() - 6 puts the bar along the bottom edge, e.g. from y 90 to 96 on a strip
            // 96 px high, spanning the tab's left to right edge.
            canvas.drawRect(tab.getLeft(), getHeight() - 6, tab.getRight(), getHeight(), indicator);
        }
    }
}
