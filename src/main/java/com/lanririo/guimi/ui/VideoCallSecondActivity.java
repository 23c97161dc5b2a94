/*
 * isFinished is a static flag, false until other code sets it.
 */
package com.lanririo.guimi.ui;

/** Only named as an Intent target by this code: the screen itself is not part of it. */
public class VideoCallSecondActivity extends BaseActivity {
    public static boolean isFinished;
}
