/*
 * Base for the ID card scanning screens built on the SDK's camera activity. It records the display
 * size at creation for subclasses to pass along with camera frames. It treats leaving the
 * foreground as abandoning the scan: on pause it cancels the SDK scan, hides the subclass's
 * loading view, sets a canceled result and finishes, so a paused scan is never resumed.
 */
package com.dortero.csloan.ui.idcard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.sensetime.senseid.sdk.ocr.common.app.CameraActivity;
import com.sensetime.senseid.sdk.ocr.common.type.Size;
import com.sensetime.senseid.sdk.ocr.id.IdCardApi;
import com.sensetime.senseid.sdk.ocr.id.ScanMode;
import com.sensetime.senseid.sdk.ocr.id.ScanSide;

abstract class CommonIdCardActivity extends CameraActivity {
    /**
     * Folder on external storage into which the subclass copies the licence and model files before
     * starting the SDK.
     */
    protected static final String SAVE_DIR = Environment.getExternalStorageDirectory().getPath() + "/sensetime/";
    protected @ScanMode
    int scanMode = 1;
    protected @ScanSide
    int scanSide = 1;
    protected int keyRequire = 255;
    protected boolean isOnlyName = false;
    protected View loadingView = null;
    protected OverlayView overlayView = null;
    private Size screenSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display dp = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Display size at the moment of creation, in the orientation the screen had then.
        screenSize = new Size(dp.getWidth(), dp.getHeight());

    }

    protected Size getScreenSize() {
        return screenSize;
    }

    @Override
    protected void onPause() {
        super.onPause();
        IdCardApi.cancel();
        loadingView.setVisibility(View.GONE);
        setResult(Activity.RESULT_CANCELED);
        if (!isFinishing()) {
            finish();
        }
    }
}
