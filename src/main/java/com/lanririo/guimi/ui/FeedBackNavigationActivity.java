/*
 * Offers buildReportIntent, which sets type to "report" and puts the reported user's number under
 * "aiai_num".
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;

/** Only named as an Intent target by this code: the screen itself is not part of it. Feedback, here a report on a user. */
public class FeedBackNavigationActivity extends BaseActivity {
    public static Intent buildReportIntent(Context context, String aiaiNum) {
        return new Intent(context, FeedBackNavigationActivity.class).putExtra("type", "report").putExtra("aiai_num", aiaiNum);
    }
}
