/*
 * Three public statics, false or null until other code sets them.
 */
package com.lanririo.guimi.ui;

/** Only named by this code (an Intent target and the current call's statics): the screen itself is not part of it. */
public class VideoCallActivity extends BaseActivity {
    public static String username;
    public static boolean isComingCall;
    public static boolean isFinished;
}
