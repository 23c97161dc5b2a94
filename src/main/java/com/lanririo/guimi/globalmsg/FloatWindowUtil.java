/*
 * Adds a small overlay view through the WindowManager while a call runs, and removes it again.
 * Each call type has its own static view and a public showing flag. The show methods set that flag
 * from whether the add succeeded, and the dismiss methods clear both. needFloatWindow reads the
 * call services' static flags to decide whether any window is wanted.
 */
package com.lanririo.guimi.globalmsg;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lanririo.guimi.service.VideoCallService;
import com.lanririo.guimi.service.VoiceCallService;

/**
 * The small windows that keep a voice or video call on screen over other apps.
 */
public class FloatWindowUtil {
    public static boolean isVoiceWindowShowing;
    public static boolean isVideoWindowShowing;
    private static View voiceWindow;
    private static View videoWindow;

    /** A float window is needed while a call goes on. */
    public static boolean needFloatWindow() {
        return VoiceCallService.isVoiceCall || VideoCallService.isVideoCall;
    }

    public static void showVoiceWindow(Application application) {
        voiceWindow = show(application);
        // True only when addView succeeded, because show returns null after a failed add.
        isVoiceWindowShowing = voiceWindow != null;
    }

    public static void dismissVoiceWindow() {
        dismiss(voiceWindow);
        // Clearing the field makes a second dismiss do nothing, since dismiss skips a null view.
        voiceWindow = null;
        isVoiceWindowShowing = false;
    }

    public static void showVideoWindow(Application application, Activity activity) {
        videoWindow = show(application);
        isVideoWindowShowing = videoWindow != null;
    }

    public static void dismissVideoWindow() {
        dismiss(videoWindow);
        videoWindow = null;
        isVideoWindowShowing = false;
    }

    private static View show(Application application) {
        // From Android O on, overlays must use TYPE_APPLICATION_OVERLAY, while older versions take
        // TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input to the window underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Pins the window to the top corner on the end side.
        params.gravity = Gravity.TOP | Gravity.END;
        View view = new View(application);
        try {
            ((WindowManager) application.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
            return view;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void dismiss(View view) {
        if (view != null) {
            ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(view);
        }
    }
}
