/*
 * Gives every screen three things: an onStarted flag kept between onStart and onStop, a
 * one-at-a-time permission request that runs a callback on success, and a home-key receiver that
 * is registered at most once and can be removed. requestAccess saves the callback, and
 * onRequestPermissionsResult runs and clears it.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.lanririo.guimi.receiver.HomeKeyReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: runtime permissions, whether the screen is started, and the home-key
 * receiver.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Marks the results that answer requestAccess; other request codes are left to super.
     */
    private static final int REQUEST_ACCESS = 0x5A;

    public interface PermissionCallback {
        void doAfterGetPermission();
    }

    private boolean onStarted;
    private PermissionCallback permissionCallback;
    private HomeKeyReceiver homeKeyReceiver;

    @Override
    protected void onStart() {
        super.onStart();
        onStarted = true;
    }

    @Override
    protected void onStop() {
        onStarted = false;
        super.onStop();
    }

    public boolean isOnStarted() {
        return onStarted;
    }

    /** Runs the callback once every permission is granted: at once, or after the user grants them. */
    public void requestAccess(String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        // Only permissions not yet granted are asked for: e.g. with CAMERA granted and
        // RECORD_AUDIO not, only RECORD_AUDIO goes to the system dialog.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.doAfterGetPermission();
            return;
        }
        // Only one callback is kept, so a second request made before the answer replaces the
        // first.
        permissionCallback = callback;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_ACCESS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallback callback = permissionCallback;
        if (requestCode != REQUEST_ACCESS || callback == null) {
            return;
        }
        // Cleared before the grant check, so a denial drops the callback and it never runs for
        // this request.
        permissionCallback = null;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        callback.doAfterGetPermission();
    }

    public void registerHomeKeyReceiver() {
        // Guards against registering twice. unregisterHomeKeyReceiver must run before the screen
        // is destroyed, or Android reports a leaked receiver.
        if (homeKeyReceiver == null) {
            homeKeyReceiver = new HomeKeyReceiver();
            registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    public void unregisterHomeKeyReceiver() {
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
        }
    }
}
