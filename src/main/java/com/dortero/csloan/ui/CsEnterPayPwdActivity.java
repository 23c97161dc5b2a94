/*
 * Shows the pay password entry layout with content drawn under a transparent status bar. onCreate
 * sets both flags to true before calling applySystemUi, because applySystemUi only reads them; any
 * change to the flags must happen before it runs.
 */
package com.dortero.csloan.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.dortero.csloan.R;

public class CsEnterPayPwdActivity extends AppCompatActivity {
    /** 是否启用沉浸式状态栏 */
    protected boolean immersiveEnabled = false;
    /** 状态栏是否设为透明 */
    protected boolean transparentStatusBar = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_enter_pay_pwd);
        immersiveEnabled=true;
        transparentStatusBar=true;
        applySystemUi();
    }

    protected void applySystemUi() {
        if (immersiveEnabled) {
            if (Build.VERSION.SDK_INT >= 21) {
                // On API 21 and above, the layout extends behind the status bar and the bar colour
                // is set directly. On API 19 and 20, the translucent-status window flag is used
                // instead.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                if (transparentStatusBar) {
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                } else {
                    getWindow().setStatusBarColor(getResources().getColor(com.dortero.csloan.R.color.white));
                }
            } else if (Build.VERSION.SDK_INT >= 19) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
            if (Build.VERSION.SDK_INT >= 23) {
                // On API 23 and above, this call replaces the visibility flags set above instead
                // of adding to them. LAYOUT_STABLE is dropped and dark status bar icons are
                // requested.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }
}
