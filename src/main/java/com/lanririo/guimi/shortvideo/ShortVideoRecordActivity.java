/*
 * Offers createIntent so that callers start the recorder the same way.
 */
package com.lanririo.guimi.shortvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The short-video recorder, only named as an Intent target by this code: the screen itself is not
 * part of it. The source says where the recording was asked for.
 */
public class ShortVideoRecordActivity extends Activity {
    /**
     * The source string goes under the "source" extra; the context only supplies the package for
     * the component.
     */
    public static Intent createIntent(Context context, String source) {
        return new Intent(context, ShortVideoRecordActivity.class).putExtra("source", source);
    }
}
