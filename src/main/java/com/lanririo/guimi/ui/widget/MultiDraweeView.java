/*
 * Lays out pictures from a list of URI strings in rows of three. A tap reports the picture's index
 * and its on-screen rectangle. setImageUris clears the old pictures, so each call redraws all of
 * them.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/** A feed's pictures: one large, or rows of three; a tap reports the picture and its place. */
public class MultiDraweeView extends LinearLayout {
    public interface OnItemClickListener {
        void onPicClick(int viewPosition, Rect viewPos);
    }

    private OnItemClickListener listener;

    public MultiDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setImageUris(List<String> uris) {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // A single picture is 180dp square and any other count uses 90dp: at density 3 that is
        // 540px or 270px.
        int size = (int) ((uris.size() == 1 ? 180 : 90) * density);
        LinearLayout row = null;
        for (int i = 0; i < uris.size(); i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            SimpleDraweeView image = new SimpleDraweeView(getContext());
            image.setImageURI(Uri.parse(uris.get(i)));
            final int position = i;
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        Rect rect = new Rect();
                        // The rectangle is read at tap time, so it gives the visible part of the
                        // picture as it sits then, in global coordinates.
                        v.getGlobalVisibleRect(rect);
                        listener.onPicClick(position, rect);
                    }
                }
            });
            LayoutParams params = new LayoutParams(size, size);
            // The 4dp gaps go only to the right of and below each picture.
            params.setMargins(0, 0, (int) (4 * density), (int) (4 * density));
            row.addView(image, params);
        }
    }
}
