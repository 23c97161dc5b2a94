/*
 * buildIntentFromVideoFeed puts the video URL under the "video_path" extra; the Activity is only
 * used to build the Intent, not to start it.
 */
package com.lanririo.guimi.ui;

import android.app.Activity;
import android.content.Intent;

/** Only named as an Intent target by this code: the screen itself is not part of it. The video player. */
public class PLVideoTextureActivity extends BaseActivity {
    public static Intent buildIntentFromVideoFeed(Activity activity, String videoUrl) {
        return new Intent(activity, PLVideoTextureActivity.class).putExtra("video_path", videoUrl);
    }
}
