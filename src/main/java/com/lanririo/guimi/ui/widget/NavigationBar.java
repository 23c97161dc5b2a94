/*
 * Builds five equal-width cells in code, each with a title, the shared nav icon and a hidden red
 * dot, and a tap on a cell selects it. Selecting recolors the titles and then tells the listener,
 * whether the change came from a tap or from a direct call to setSelectedPosition.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;

/** The main screen's bottom bar: five positions, each with a red point; choosing one tells the listener. */
public class NavigationBar extends LinearLayout {
    /**
     * The number of titles sets the number of cells and of red dots.
     */
    private static final int[] TITLES = {R.string.nav_accost, R.string.nav_discover, R.string.nav_message, R.string.nav_didi, R.string.nav_me};
    private final TextView[] items = new TextView[TITLES.length];
    private final View[] redPoints = new View[TITLES.length];
    private OnNavigationListener listener;

    public interface OnNavigationListener {
        void navigateTo(View v, int position);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.color.white);
        // The dot is 8dp square: at density 2 that is 16px.
        int dot = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < TITLES.length; i++) {
            final int position = i;
            FrameLayout cell = new FrameLayout(context);
            items[i] = new TextView(context);
            items[i].setText(TITLES[i]);
            items[i].setGravity(Gravity.CENTER);
            items[i].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.nav_icon, 0, 0);
            cell.addView(items[i], new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            redPoints[i] = new View(context);
            redPoints[i].setBackgroundResource(R.drawable.shape_red_point);
            redPoints[i].setVisibility(GONE);
            FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dot, dot, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // With top and center gravity, the left margin shifts the dot right of center: at
            // density 2 the dot sits 32px right of center and 32px down.
            dotParams.leftMargin = dotParams.topMargin = 2 * dot;
            cell.addView(redPoints[i], dotParams);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedPosition(position);
                }
            });
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnNavigationListener(OnNavigationListener listener) {
        this.listener = listener;
    }

    /**
     * position must be 0 to 4 whenever a listener is set, because items[position] is passed to it.
     * Choosing the same position again still notifies the listener.
     */
    public void setSelectedPosition(int position) {
        for (int i = 0; i < items.length; i++) {
            items[i].setSelected(i == position);
            items[i].setTextColor(getResources().getColor(i == position ? R.color.title_bar_bg : R.color.text_gray));
        }
        if (listener != null) {
            listener.navigateTo(items[position], position);
        }
    }

    public void switchRedPoint(int position, boolean show) {
        // position must be 0 to 4, as it indexes the dot array.
        redPoints[position].setVisibility(show ? VISIBLE : GONE);
    }
}
