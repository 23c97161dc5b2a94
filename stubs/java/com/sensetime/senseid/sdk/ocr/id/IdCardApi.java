/*
 * Stand-in for the SenseID OCR SDK (licensed, not served). The licence and the model are not
 * here, so init refuses the licence: the listener hears STID_E_LICENSE_INVALID and no scan runs.
 */
package com.sensetime.senseid.sdk.ocr.id;

import android.content.Context;
import android.graphics.Rect;

import com.sensetime.senseid.sdk.ocr.common.type.ResultCode;
import com.sensetime.senseid.sdk.ocr.common.type.Size;

public class IdCardApi {
    public static void init(String licensePath, String modelPath, String appId, String appKey, OnIdCardScanListener scanListener) {
        scanListener.onError("SenseID licence refused", ResultCode.STID_E_LICENSE_INVALID);
    }

    /**
     * The options are dropped here; the SDK applies them to the scans it runs.
     */
    public static void setScanOptions(@ScanMode int scanMode, @ScanSide int scanSide, int keyRequire) {
    }

    /** Frames are ignored: without a licence nothing is recognised. */
    public static void inputScanImage(Context context, byte[] data, Size size, Rect scanRect, int orientation, Size screenSize) {
    }

    public static void cancel() {
    }
}
