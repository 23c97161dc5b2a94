/*
 * Base activity for the mall screens. onCreate inflates the layout that the subclass returns from
 * getLayoutId. If that layout contains cs_toolbar, the toolbar becomes the action bar with its
 * title hidden, and its clicks come back to this activity; a left click finishes the screen.
 * onCreate then styles the status bar from the immersive flags. Every touch can first hide the
 * soft keyboard. Permission results for request code 1127 are counted against permissionCount, and
 * permissionCallback fires once the counts are equal.
 */
package com.dortero.csmall.ui;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dortero.csmall.R;
import com.dortero.csmall.util.CsMallPermissionsUtils;
import com.dortero.csmall.widget.CsMallToolbar;
import com.dortero.xaa_ui.Utils.DisplayUtils;
import com.dortero.xaa_ui.Utils.NoteDialogUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCustomActivity extends AppCompatActivity implements CsMallToolbar.ToolbarClickListener {

    public CsMallToolbar toolbar;
    /**
     * These flags are read only by applyStatusBar, which onCreate calls, so a subclass must set
     * them in field initializers or before calling super.onCreate.
     */
    protected boolean immersive = false;
    protected boolean transparentStatusBar = false;
    protected boolean touchInterceptEnabled = true;
    //storage permission transaction
    protected int permissionCount = 0;
    /**
     * Incremented in onRequestPermissionsResult; when it equals permissionCount, the callback
     * fires.
     */
    protected int grantedCount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        toolbar = findViewById(R.id.cs_toolbar);
        // The toolbar is optional; without cs_toolbar in the layout, the action bar setup and
        // click routing are skipped and the toolbar field stays null.
        if (toolbar != null ) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setClickListener(this);
        }
        applyStatusBar();
    }

    protected void applyStatusBar() {
        if (immersive) {
            // Lollipop and later set the status bar color directly; KitKat only gets the
            // translucent flag, and older versions get no color change.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //transparent status bar
                if (transparentStatusBar) {
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                } else {
                    //White status bar
                    getWindow().setStatusBarColor(getResources().getColor(R.color.white));
                }
            } else{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                    layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                }
            }
            //content drawn under the status bar, with dark status bar icons
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                // setSystemUiVisibility replaces any visibility flags set earlier, so these two
                // flags are the only ones left.
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    protected abstract int getLayoutId();

    @Override
    public void onLeftClick() {
        finish();
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With interception off, touches go straight to normal dispatch.
        if (touchInterceptEnabled) {
            DisplayUtils.hideKeyboardOnTouch(this, ev, getIgnoredViews());
        }
        // The event is always dispatched, whether or not the keyboard was hidden.
        return super.dispatchTouchEvent(ev);
    }

    protected List<View> getIgnoredViews() {
        // A new empty list on each touch by default; subclasses override it to supply views that
        // are passed to hideKeyboardOnTouch as ignored.
        return new ArrayList<>();
    }

    /**
     * Package-private; while it is null, grants are still counted but no one is notified.
     */
    PermissionCallback permissionCallback;
    public interface PermissionCallback {
        void onGranted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Other request codes only reach the superclass handler.
        if (requestCode == 1127) {
            // The whole result is checked again on every pass, so with two permissions that are
            // both granted, grantedCount rises by 2; if one is denied, the note dialog is shown
            // once per entry.
            for (int i = 0; i < permissions.length; i++) {
                String failedPermission = findFirstDenied(permissions, grantResults);
                if (failedPermission == null) {
                    grantedCount ++;
                    if (grantedCount == permissionCount && permissionCallback != null) {
                        this.permissionCallback.onGranted();
                    }
                } else {
                    NoteDialogUtils.showNote(this,
                            CsMallPermissionsUtils.getPermissionTip(this, failedPermission));
                }
            }
        }
    }

    private String findFirstDenied(String[] permissions, int[] grantResults) {
        // When the arrays differ in length, the first permission is reported as denied.
        if (permissions.length != grantResults.length) {
            return permissions[0];
        }

        // Returns the first permission whose result is not granted, in array order, or null if
        // every one is granted.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return permissions[i];
            }
        }
        return null;
    }
}
