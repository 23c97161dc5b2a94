/*
 * Inflates view_title_bar into itself, applies the bar colour and minimum height, then caches the
 * child views by id. Callers reach those children through the getters and set icons, text and
 * click handlers themselves; display only controls visibility. The one-argument constructor passes
 * a null AttributeSet to the two-argument one.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;

/** The app's title bar: a left button (icon or text), the title, and a right button of text and icons. */
public class TitleBar extends RelativeLayout {
    private final View leftButton;
    private final View rightButton;
    private final ImageView leftIcon;
    private final ImageView rightIcon;
    private final ImageView right2Icon;
    private final ImageView mRightIcon3;
    private final TextView leftText;
    private final TextView titleText;
    private final TextView rightText;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root attaches the layout's views to the bar, so the findViewById
        // calls below find them; an id missing from the layout leaves its field null.
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this);
        setBackgroundResource(R.color.title_bar_bg);
        // Only a minimum, so taller content can still make the bar grow.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.title_bar_height));
        leftButton = findViewById(R.id.left_view);
        rightButton = findViewById(R.id.right_view);
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        leftText = (TextView) findViewById(R.id.left_text);
        titleText = (TextView) findViewById(R.id.title_text);
        rightText = (TextView) findViewById(R.id.right_text);
        rightIcon = (ImageView) findViewById(R.id.right_icon);
        right2Icon = (ImageView) findViewById(R.id.right2_icon);
        mRightIcon3 = (ImageView) findViewById(R.id.right_icon3);
    }

    /** Shows the bar with the back button and title; mode 2 has no right button, other modes show it. */
    public void display(int mode) {
        setVisibility(VISIBLE);
        leftButton.setVisibility(VISIBLE);
        titleText.setVisibility(VISIBLE);
        // e.g. display(2) hides the right button, display(0) or display(1) shows it; the icons and
        // texts inside keep whatever visibility they already had.
        rightButton.setVisibility(mode == 2 ? GONE : VISIBLE);
    }

    public View getLeftButton() {
        return leftButton;
    }

    public View getRightButton() {
        return rightButton;
    }

    public ImageView getLeftIcon() {
        return leftIcon;
    }

    public TextView getLeftText() {
        return leftText;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public TextView getRightText() {
        return rightText;
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }

    public ImageView getRight2Icon() {
        return right2Icon;
    }

    public ImageView getmRightIcon3() {
        return mRightIcon3;
    }
}
