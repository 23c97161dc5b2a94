/*
 * Lays out gifts as a vertical stack of rows, starting a new row at every third gift. Each cell
 * holds a picture loaded through Fresco with a count label under it. setData clears the old views,
 * so each call redraws the whole list.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanririo.guimi.vo.Gift;

import java.util.List;

/**
 * Gifts in rows of three: picture, and under it the count (with the gift's name when
 * showDefaultLabel is set).
 */
public class GiftArea extends LinearLayout {
    public GiftArea(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public GiftArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(List<Gift> gifts, boolean showDefaultLabel, int areaWidth) {
        removeAllViews();
        // Each cell is a third of areaWidth, rounded down, and the picture takes three quarters of
        // it: areaWidth 300 gives cells of 100 and pictures of 75.
        int cell = areaWidth / 3;
        LinearLayout row = null;
        for (int i = 0; i < gifts.size(); i++) {
            // Index 0 always starts a row, so row is set before the first gift is added to it.
            if (i % 3 == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            Gift gift = gifts.get(i);
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            SimpleDraweeView image = new SimpleDraweeView(getContext());
            image.setImageURI(Uri.parse(gift.sourceUrl));
            item.addView(image, new LayoutParams(cell - cell / 4, cell - cell / 4));
            TextView label = new TextView(getContext());
            // Without the name, the label starts with a space, e.g. " x3".
            label.setText((showDefaultLabel ? gift.name : "") + " x" + gift.count);
            item.addView(label);
            row.addView(item, new LayoutParams(cell, LayoutParams.WRAP_CONTENT));
        }
    }
}
