/*
 * Layers a full-size SimpleDraweeView under a centered ic_video_play icon; the icon is added
 * second, so it draws on top.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanririo.guimi.R;

/** A video feed's frame picture with a play mark on it. */
public class VideoFeedPhotoView extends FrameLayout {
    private final SimpleDraweeView photo;

    public VideoFeedPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        photo = new SimpleDraweeView(context);
        addView(photo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageView play = new ImageView(context);
        play.setImageResource(R.drawable.ic_video_play);
        addView(play, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setVideoPhotoUrl(String url) {
        // Only the picture changes; url must be non-null, as Uri.parse(null) throws.
        photo.setImageURI(Uri.parse(url));
    }
}
