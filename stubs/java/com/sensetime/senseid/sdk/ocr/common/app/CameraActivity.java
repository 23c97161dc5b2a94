/*
 * Stand-in for the SenseID OCR SDK (licensed, not served): only what the app calls. There is no
 * camera here; the screens on top end when IdCardApi.init refuses the licence.
 */
package com.sensetime.senseid.sdk.ocr.common.app;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.sensetime.senseid.sdk.ocr.common.type.Size;

public abstract class CameraActivity extends Activity {

    protected boolean checkPermission(String... permissions) {
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Opens no camera: no preview frames are fetched. */
    protected void initCameraView(int previewId, boolean frontCamera, Size previewSize, Size screenSize) {
    }

    protected int getCameraOrientation() {
        return 90;
    }

    public abstract void onCameraDataFetched(byte[] data, Size size);
}
