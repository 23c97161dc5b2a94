/*
 * Builds a centered row of small round image dots and recolors them as the page changes.
 * setupCount must run first to create the dots, and updatePosition is then called for each page
 * shown.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanririo.guimi.R;
import com.lanririo.guimi.util.Tools;

/** A row of dots, one per page; the current page's dot is purple, the others white. */
public class AiAiPagerIndicator extends LinearLayout {
    public AiAiPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /** One dot per page, the first one current. */
    public void setupCount(int count) {
        removeAllViews();
        // Each dot is 6dp square with 3dp on each side, so dot centers sit 12dp apart; at density
        // 2 that is 12px dots with 6px margins.
        int size = Tools.dip2px(getContext(), 6), margin = Tools.dip2px(getContext(), 3);
        for (int i = 0; i < count; i++) {
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            addView(new ImageView(getContext()), params);
        }
        updatePosition(0);
    }

    /**
     * Any position outside 0 to count-1 leaves every dot white.
     */
    public void updatePosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == position
                    ? R.drawable.shape_photo_wall_indicator_purple_circle : R.drawable.shape_photo_wall_indicator_white_circle);
        }
    }
}
