/*
 * buildIntent sets only the video_detail extra, so the other extras named for this screen are left
 * unset.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;

import com.lanririo.guimi.vo.gson.VideoDetail;

/** Only named as an Intent target by this code: the screen itself is not part of it. A video feed (extras: video_detail, is_comment, show_send_gift_dialog). */
public class VideoFeedDetailActivity extends BaseActivity {
    public static Intent buildIntent(Context context, VideoDetail video) {
        return new Intent(context, VideoFeedDetailActivity.class).putExtra("video_detail", video);
    }
}
