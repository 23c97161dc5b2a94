/*
 * Runs an ID card OCR scan and returns what was read to the calling activity. onCreate checks
 * permissions, reads the scan options from the intent, copies the SDK licence and model out of the
 * assets, initialises the SDK with scanListener and starts the camera preview. Each camera frame
 * goes to the SDK with the overlay's scan rectangle. The listener then updates the tip or loading
 * view as progress arrives, packs card fields and saved image paths into the result on success,
 * and turns errors into numeric result codes. Every outcome that reaches the listener's result
 * callbacks finishes the activity.
 */
package com.dortero.csloan.ui.idcard;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.sensetime.senseid.sdk.ocr.common.type.ResultCode;
import com.sensetime.senseid.sdk.ocr.common.type.Size;
import com.sensetime.senseid.sdk.ocr.common.util.DeviceUtil;
import com.sensetime.senseid.sdk.ocr.common.util.FileUtil;
import com.sensetime.senseid.sdk.ocr.common.util.ImageUtil;
import com.sensetime.senseid.sdk.ocr.id.IdCardApi;
import com.sensetime.senseid.sdk.ocr.id.IdCardInfo;
import com.sensetime.senseid.sdk.ocr.id.OnIdCardScanListener;
import com.dortero.csloan.R;

import java.io.File;

public class IdCardActivity extends CommonIdCardActivity {
    /**
     * SDK callbacks; onError and onSuccess both finish the activity, while the progress callbacks
     * post their view changes to the main thread.
     */
    private OnIdCardScanListener scanListener = new OnIdCardScanListener() {
        @Override
        public void onError(String errorMsg, ResultCode resultcode) {
            // The SDK error is mapped by convertResultCode, e.g. STID_E_CAMERA gives result 3.
            setResult(convertResultCode(resultcode));
            finish();
        }

        @Override
        public void onSuccess(String result, final IdCardInfo idCardInfo) {
            // With null info no result is set, so the caller receives the default canceled result.
            if (idCardInfo != null) {
                Intent intent = new Intent();
                // The side value tells the caller which of the groups below were filled.
                intent.putExtra("extra_card_side", idCardInfo.getSide());
                // 2: 反面, 0: 自动
                if (idCardInfo.getSide() == 2 || idCardInfo.getSide() == 0) {
                    // Back-side group: issuing authority, validity period and the image source
                    // type name. With side 0 (automatic), both this group and the front group are
                    // filled.
                    intent.putExtra("extra_authority", idCardInfo.getAuthority());
                    intent.putExtra("extra_timelimit", idCardInfo.getTimeLimit());
                    intent.putExtra("extra_back_image_source", idCardInfo.getBackImageType().name());
                    if (idCardInfo.getBackImage() != null) {
                        // The bitmap is written to back.jpg in the private card folder and only
                        // its path goes into the intent; each scan overwrites the previous file.
                        String backImagePath = new File(getCardImageDir(), "back.jpg").getPath();
                        ImageUtil.saveBitmapToFile(idCardInfo.getBackImage(), backImagePath);
                        intent.putExtra("extra_back_result_image", backImagePath);
                    }
                }
                // 1: 正面, 0: 自动
                if (idCardInfo.getSide() == 1 || idCardInfo.getSide() == 0) {
                    intent.putExtra("extra_name", idCardInfo.getName());
                    intent.putExtra("extra_sex", idCardInfo.getGender());
                    intent.putExtra("extra_nation", idCardInfo.getNation());
                    if (!TextUtils.isEmpty(idCardInfo.getBirthdayYear()) && !TextUtils.isEmpty(idCardInfo.getBirthdayMonth()) && !TextUtils.isEmpty(idCardInfo.getBirthdayDay())) {
                        // Example: year "1990", month "01", day "02" give "1990-01-02"; if any
                        // part is empty the birthday extra is left out.
                        String birthday = idCardInfo.getBirthdayYear() + "-" + idCardInfo.getBirthdayMonth() + "-" + idCardInfo.getBirthdayDay();
                        intent.putExtra("extra_birthday", birthday);
                    }
                    intent.putExtra("extra_address", idCardInfo.getAddress());
                    intent.putExtra("extra_number", idCardInfo.getNumber());
                    intent.putExtra("extra_front_image_source", idCardInfo.getFrontImageType().name());

                    if (idCardInfo.getFrontImage() != null) {
                        String frontImagePath = new File(getCardImageDir(), "front.jpg").getPath();
                        ImageUtil.saveBitmapToFile(idCardInfo.getFrontImage(), frontImagePath);
                        intent.putExtra("extra_front_result_image", frontImagePath);
                    }
                    // Echoes back to the caller the flag that was received in the intent.
                    intent.putExtra("extra_is_only_name", isOnlyName);
                    // The name, number and photo rectangles are Parcelables, so they travel in a
                    // Bundle merged into the intent by putExtras.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("extra_name_rect", idCardInfo.getNameRect());
                    bundle.putParcelable("extra_number_rect", idCardInfo.getNumberRect());
                    bundle.putParcelable("extra_photo_rect", idCardInfo.getPhotoRect());
                    intent.putExtras(bundle);
                }
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
        }

        @Override
        public void onOnlineCheckBegin() {
            // Shows the loading view on the main thread once the SDK begins its online check;
            // onPause in the base class hides it again.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void onOneSideSuccess(final IdCardInfo info) {
            // Shows the success tip at once, then after 1000 ms the tip for the remaining side:
            // after the front (side 1) it asks for the back, otherwise for the front. A colour of
            // -1 as an ARGB int is opaque white.
            overlayView.post(new Runnable() {
                @Override
                public void run() {
                    overlayView.setTip(R.string.scan_success, Color.parseColor("#53EFA0"));
                }
            });
            overlayView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    overlayView.setTip(info.getSide() == 1 ? R.string.scan_tip_back : R.string.scan_tip_front, -1);
                }
            }, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without both permissions the result is 2, the same code convertResultCode gives for
        // STID_E_PERMISSION, and no view or SDK setup happens.
        if (!checkPermission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            setResult(2);
            finish();
            return;
        }
        setContentView(R.layout.activity_idcard);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // These fallbacks equal the field defaults declared in CommonIdCardActivity.
        scanMode = getIntent().getIntExtra("extra_scan_mode", 1);
        scanSide = getIntent().getIntExtra("extra_scan_side", 1);
        keyRequire = getIntent().getIntExtra("extra_key_require", 255);
        isOnlyName = getIntent().getBooleanExtra("extra_is_only_name", false);

        overlayView = (OverlayView) findViewById(R.id.overlay);
        // Initial tip: side 0 gives the automatic tip, 1 the front tip, and any other value the
        // back tip.
        overlayView.setTip(scanSide == 0 ? R.string.scan_tip_auto : scanSide == 1 ? R.string.scan_tip_front : R.string.scan_tip_back, -1);

        loadingView = findViewById(R.id.pb_loading);

        // The folder must exist before the asset copies below write into it.
        File saveDir = new File(SAVE_DIR);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }

        // The SDK takes file paths, so the licence and model are copied from the assets to
        // SAVE_DIR on each creation, and init then receives those paths.
        FileUtil.copyAssetsToFile(getApplicationContext(), "M_Ocr_Idcard_Mobile_1.0.0.model", SAVE_DIR + "M_Ocr_Idcard_Mobile_1.0.0.model");
        FileUtil.copyAssetsToFile(getApplicationContext(), "SenseID_OCR.lic", SAVE_DIR + "SenseID_OCR.lic");

        IdCardApi.init(SAVE_DIR + "SenseID_OCR.lic",
                SAVE_DIR + "M_Ocr_Idcard_Mobile_1.0.0.model", "YOUR_SENSEID_APP_ID",
                "YOUR_SENSEID_APP_KEY", scanListener
        );

        // Options are applied after init, using the values read from the intent.
        IdCardApi.setScanOptions(scanMode,
                        scanSide,
                        keyRequire
                );


        initCameraView(R.id.camera_preview, false, null, DeviceUtil.getScreenSize(this));
    }

    /**
     * App-private folder for the result images, created on first use.
     */
    private File getCardImageDir() {
        File dir = new File(getFilesDir(), "sensetime/idcard");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    @Override
    public void onCameraDataFetched(byte[] data, Size size) {
        // Each preview frame is sent together with the overlay's current scan rectangle, the
        // camera orientation and the display size stored by the base class.
        IdCardApi.inputScanImage(getApplicationContext(), data, size, overlayView.getScanRect(), getCameraOrientation(), getScreenSize());
    }

    /**
     * The SDK's code as the result CsUserVerifyActivity reads: 0 canceled, 2/3 camera, 4 licence
     * file missing, 5 wrong state, 6 licence expired, 7 package name, 8 licence invalid, 9 timeout,
     * 10-13 model and key, 14 server, 20 network timeout, 22 invalid arguments.
     */
    static int convertResultCode(ResultCode resultCode) {
        switch (resultCode) {
            case OK:
                return Activity.RESULT_OK;
            case STID_E_PERMISSION:
                return 2;
            case STID_E_CAMERA:
                return 3;
            case STID_E_LICENSE_FILE_NOT_FOUND:
                return 4;
            case STID_E_CALL_API_IN_WRONG_STATE:
                return 5;
            case STID_E_LICENSE_EXPIRE:
                return 6;
            case STID_E_LICENSE_BUNDLE_ID_INVALID:
                return 7;
            case STID_E_LICENSE_INVALID:
                return 8;
            case STID_E_TIMEOUT:
                return 9;
            case STID_E_MODEL_INVALID:
                return 10;
            case STID_E_MODEL_FILE_NOT_FOUND:
                return 11;
            case STID_E_API_KEY_INVALID:
                return 12;
            case STID_E_MODEL_EXPIRE:
                return 13;
            case STID_E_SERVER_ACCESS:
                return 14;
            case STID_E_NETWORK_TIMEOUT:
                return 20;
            case STID_E_INVALID_ARGUMENTS:
                return 22;
            // Any code not listed above maps to RESULT_CANCELED.
            default:
                return Activity.RESULT_CANCELED;
        }
    }

}
