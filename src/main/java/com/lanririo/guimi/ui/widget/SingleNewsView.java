/*
 * Stacks a full-size SimpleDraweeView and a centered TextView of at most three lines over the same
 * area; setData makes exactly one of them visible.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanririo.guimi.vo.Feed;

/** One feed preview on the profile: its first picture, else its text. */
public class SingleNewsView extends FrameLayout {
    private final SimpleDraweeView image;
    private final TextView text;

    public SingleNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new SimpleDraweeView(context);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setMaxLines(3);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setData(Feed feed) {
        // picList must be non-null; an empty list selects text mode.
        boolean hasPic = feed.picList.size() > 0;
        image.setVisibility(hasPic ? VISIBLE : GONE);
        text.setVisibility(hasPic ? GONE : VISIBLE);
        if (hasPic) {
            // Only the first picture is shown, its URL string parsed as a Uri.
            image.setImageURI(Uri.parse(feed.picList.get(0)));
        }
        // Set in both modes; in picture mode the TextView stays hidden, so the text is ready if a
        // later call switches to text mode.
        text.setText(feed.content);
    }
}
