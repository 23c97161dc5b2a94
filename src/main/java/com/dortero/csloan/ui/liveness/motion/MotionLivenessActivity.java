/*
 * Screen that always ends at once, returning RESULT_LICENSE_INVALID (8) as its result, so a caller
 * gets that code every time it starts it. OUTPUT_DIR is a path under external storage.
 */
package com.dortero.csloan.ui.liveness.motion;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;

/**
 * Host of the licensed SenseID motion-liveness SDK, which this build does not have. On success the
 * SDK returns "protobuf_id" and leaves a jpg in OUTPUT_DIR; without its licence the screen ends at
 * once with the licence-refused result, which CsUserVerifyActivity shows as its licence message.
 */
public class MotionLivenessActivity extends Activity {
    /**
     * Built once when the class loads.
     */
    public static final String OUTPUT_DIR = Environment.getExternalStorageDirectory().getPath() + "/sensetime/liveness/";
    static final int RESULT_LICENSE_INVALID = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_LICENSE_INVALID);
        finish();
    }
}
