/*
 * Base activity for screens with the custom toolbar. It inflates the layout from getLayoutId,
 * sends toolbar left and right clicks to itself, styles the status bar from the fullScreen and
 * lightStatusBar flags, and hides the keyboard on touches while interceptTouch is set. It also
 * runs runtime permission requests with a callback. requestPermissionsWithCallback stores the
 * callback and the number of permissions not yet granted, then asks for them under request code
 * 1127. onRequestPermissionsResult counts grants until that number is reached and then calls
 * onGranted; a denial shows a tip dialog instead.
 */
package com.dortero.csloan.ui;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dortero.csloan.R;
import com.dortero.csloan.util.CsContant;
import com.dortero.csloan.util.CsPermissionsUtils;
import com.dortero.csloan.widget.CsToolbar;
import com.dortero.xaa_ui.Utils.DisplayUtils;
import com.dortero.xaa_ui.Utils.NoteDialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 逻辑基类
 * 包括：自定义Toolbar、权限申请统一处理、状态栏处理、布局根本点击事件处理
 */

public abstract class BaseCustomActivity extends AppCompatActivity implements CsToolbar.ToolbarClickListener {
    public CsToolbar toolbar;
    /**
     * Read only once, by applyStatusBarStyle at the end of onCreate, so a subclass must set this
     * flag and lightStatusBar before super.onCreate runs.
     */
    protected boolean fullScreen = false; //是否沉浸式
    protected boolean lightStatusBar = false; //是否为浅色的状态栏
    protected boolean interceptTouch = true; //是否拦截点击键盘
    /***************下面的是处理过程会用到的***************/
    protected int pendingPermissionCount = 0;
    /**
     * Counted up in onRequestPermissionsResult and compared with pendingPermissionCount;
     * requestPermissionsWithCallback resets both when it asks.
     */
    protected int grantedPermissionCount = 0;
    /**
     * Each requestPermissionsWithCallback call overwrites this, so a newer request replaces the
     * callback of an earlier one.
     */
    PermissionCallback permissionCallback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.getLayoutId());
        this.toolbar = (CsToolbar)findViewById(R.id.cs_toolbar);
        if (toolbar != null) {
            setSupportActionBar(this.toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setClickListener(this);
        }

        this.applyStatusBarStyle();
    }

    /**
     * 状态栏处理
     */
    protected void applyStatusBarStyle() {
        // Nothing changes unless fullScreen is true. On Lollipop and above the status bar is
        // transparent when lightStatusBar is set and the white color resource otherwise. On KitKat
        // the translucent-status flag is added to the window attributes instead.
        if (this.fullScreen) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (this.lightStatusBar) {
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                }else{
                    getWindow().setStatusBarColor((getResources().getColor(R.color.white)));
                }
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
                localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }

            // On API 23 and above the content is laid out behind the status bar with dark status
            // bar icons, whatever lightStatusBar says.
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    /**
     * toolbar左右点击事件
     */
    @Override
    public void onLeftClick(){
       // The left toolbar button closes the activity; the right one does nothing unless a subclass
       // overrides onRightClick.
       finish();
    }
    @Override
    public void onRightClick(){ }

    /**
     * 点击空白处键盘隐藏
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        if(this.interceptTouch){
            DisplayUtils.hideKeyboardOnTouch(this,ev, getTouchExcludedViews());
        }
        // The event is always passed on after the keyboard check, so touches still reach their
        // views.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 点击空白处键盘隐藏时，被排除在外的View列表
     */
    protected  List<View> getTouchExcludedViews(){
        // The default excludes no views; subclasses return the views whose touches should leave
        // the keyboard open.
        return new ArrayList<>();
    }


    /**
     * 获取内容区高度
     */
    protected int getContentHeight(){
        // Takes the height of the root view above the first content child and caches it in the
        // shared static CsContant.contentHeight. Before layout has run the height is 0.
        CsContant.contentHeight = ((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0).getRootView().getHeight();
        return CsContant.contentHeight;
    }

    /***************权限申请统一处理***************/
    protected abstract int getLayoutId();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1127 is the same request code used by requestPermissionsWithCallback.
        if (requestCode == 1127) {
            // findFirstDenied checks the whole result array, so every pass gets the same answer.
            // If all are granted, the count goes up once per permission and reaches the pending
            // count on the last pass: for 2 granted permissions the count goes 1 then 2, and
            // onGranted fires once. If any is denied, the first pass shows the tip and stops.
            for (int i = 0; i < permissions.length; i++) {
                String deniedPermission = findFirstDenied(permissions, grantResults);
                if (deniedPermission == null) {
                    //等待提示的权限都允许以后执行回调函数
                    this.grantedPermissionCount++;
                    if (this.grantedPermissionCount == this.pendingPermissionCount) {
                        if (this.permissionCallback != null) {
                            this.permissionCallback.onGranted();
                        }
                    }

                } else {
                    // The tip text for the first denied permission comes from CsPermissionsUtils,
                    // and the callback is not called.
                    NoteDialogUtils.showNoteDialog(this, CsPermissionsUtils.getPermissionTip(this, deniedPermission));
                    break;
                }
            }
        }
    }

    /**
     * 操作成功回调;
     */
    public interface PermissionCallback {
        void onGranted();

    }

    protected void requestPermissionsWithCallback(String[] permissions, PermissionCallback callback) {
        this.permissionCallback = callback;
        //Check Permissions
        int[] grantStates = this.getPermissionStates(permissions);
        List<Integer> tobeAskedIndexList = new ArrayList<>();
        for (int i = 0; i < grantStates.length; i++) {
            if (grantStates[i] == 0) {
                tobeAskedIndexList.add(i);
            }
        }

        // Only the permissions not yet granted are requested. If all are already granted, or the
        // array is empty, the callback fires at once and no system dialog appears.
        if (tobeAskedIndexList.size() > 0) {
            String[] tobeAskedPermissionArray = new String[tobeAskedIndexList.size()];
            for (int i = 0; i < tobeAskedIndexList.size(); i++) {
                tobeAskedPermissionArray[i] = permissions[tobeAskedIndexList.get(i)];
            }
            this.pendingPermissionCount = tobeAskedIndexList.size();
            this.grantedPermissionCount = 0;
            ActivityCompat.requestPermissions(this, tobeAskedPermissionArray, 1127);
        } else {
            if (this.permissionCallback != null) {
                this.permissionCallback.onGranted();
            }
        }
    }

    /**
     * Returns true only when every permission is already granted, and also for an empty array; it
     * requests nothing.
     */
    protected boolean hasAllPermissions(String[] permissions) {
        int[] grantStates = this.getPermissionStates(permissions);
        List<Integer> tobeAskedIndexList = new ArrayList<>();
        for (int i = 0; i < grantStates.length; i++) {
            if (grantStates[i] == 0) {
                tobeAskedIndexList.add(i);
            }
        }
        boolean result;
        if (tobeAskedIndexList.size() == 0) {
            result = true;
        } else {
            result = false;
        }
        return result;

    }

    private int[] getPermissionStates(String[] permissions) {
        int[] result = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            // Before Marshmallow permissions are granted at install time, so they count as granted
            // here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, permissions[i]) == PackageManager.PERMISSION_GRANTED) {
                    result[i] = 1;
                } else {
                    result[i] = 0;
                }

            } else {
                result[i] = 1;
            }
        }
        return result;
    }

    private String findFirstDenied(String[] permissions, int[] grantResults) {
        // If the lengths differ, the first requested permission counts as denied. For example, the
        // system returns empty result arrays for a cancelled request, so a cancel shows the tip
        // for permissions[0].
        if (permissions.length == grantResults.length) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    return permissions[i];
                }
            }
        } else {
            return permissions[0];
        }
        return null;
    }

}
