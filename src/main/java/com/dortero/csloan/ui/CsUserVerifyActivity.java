/*
 * Runs the real-name verification screen: the user scans both sides of an ID card, then performs a
 * motion liveness check, and only then can submit. Scan results come back through
 * onActivityResult, which uses the isIdCardScan/isLivenessScan flags set in onClick to decide how
 * to read the returned Intent. The liveness result is checked with the server in verifyWithServer,
 * which sets isVerified and verificationScore. The commit button reads those fields and, depending
 * on the "type" extra, either uploads the full user details or sends only the score and ID number.
 */
package com.dortero.csloan.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sensetime.senseid.sdk.ocr.id.IdCardSource;
import com.dortero.csloan.R;
import com.dortero.csloan.ui.idcard.IdCardActivity;
import com.dortero.csloan.ui.liveness.motion.MotionLivenessActivity;
import com.dortero.csloan.ui.liveness.motion.util.VerifyUtil;
import com.dortero.csloan.util.Settings;
import com.dortero.library_csloan_api.Constant;
import com.dortero.library_csloan_api.CsLoanOpenApi;
import com.dortero.library_csloan_api.CsUserInfoHandler;
import com.dortero.library_csloan_api.model.VerifyResponseInfo;
import com.dortero.library_csloan_api.service.STSubsriber;
import com.dortero.netrequest.BaseModel;
import com.dortero.netrequest.NrNetSubscriber;
import com.dortero.xaa_ui.Utils.NoteDialogUtils;
import com.dortero.xaa_ui.widget.XaaLoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CsUserVerifyActivity extends BaseCustomActivity implements View.OnClickListener {

    private Button commitButton;
    private ImageView positiveImage;
    private ImageView negativeImage;
    private ImageView livenessImage;
    private LinearLayout protocolLayout;

    /**
     * Stays empty until a front-side scan returns, so the liveness button's check against
     * IdCardSource.NORMAL fails until the front of the card has been scanned.
     */
    private String frontImageSource = "";
    private String userName = "";
    private String idNumber = "";
    private String nation = "";

    private String frontImagePath = "";
    private String backImagePath = "";
    private String livenessImagePath = "";
    /**
     * Exactly one of these two flags is set true before each scan is launched, so onActivityResult
     * handles a returned result with either the liveness branch or the ID-card branch, never both.
     */
    boolean isIdCardScan = false;
    boolean isLivenessScan = false;

    /**
     * Only verifyWithServer sets these; isVerified gates the commit button and verificationScore
     * is sent to the server as a string on submit.
     */
    boolean isVerified = false;
    double verificationScore = 0;

    private XaaLoadingDialog loadingDialog;

    private int verifyType;

    /**
     * The "type" extra is read back in onCreate with a default of 0, so a plain Intent without it
     * behaves like the ID-card submission flow.
     */
    public static Intent createIntent(Context context, int verifyType) {
        Intent intent = new Intent(context, CsUserVerifyActivity.class);
        intent.putExtra("type", verifyType);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setRightMode(0);
        toolbar.setMiddleTitle(getResources().getString(R.string.verified));
        verifyType = getIntent().getIntExtra("type", 0);
        // Views must be looked up before initListeners attaches this activity as their click
        // listener, otherwise the listener calls would hit null fields.
        initViews();
        initListeners();
        loadingDialog = new XaaLoadingDialog(this, "正在请求中...");
    }

    void initViews() {
        commitButton = findViewById(R.id.auv_btn_commit);
        positiveImage = findViewById(R.id.auv_img_idcard_positive);
        negativeImage = findViewById(R.id.auv_img_idcard_negative);
        livenessImage = findViewById(R.id.auv_img_liveness);
        protocolLayout = findViewById(R.id.cs_auv_layout_protocol);
    }

    void initListeners() {
        commitButton.setOnClickListener(this);
        positiveImage.setOnClickListener(this);
        negativeImage.setOnClickListener(this);
        livenessImage.setOnClickListener(this);
        protocolLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every click first requires camera and storage permission; without them the tap is
        // consumed by the request (no callback), and the user has to tap again after granting.
        if (!hasAllPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            requestPermissionsWithCallback(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, null);
        } else {
            if (view.getId() == R.id.auv_btn_commit) {
                // Checks run in order: card data, then a liveness image, then a server-confirmed
                // face match; the first missing step shows its note dialog and nothing is
                // submitted.
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(idNumber)) {
                    NoteDialogUtils.showNoteDialog(this, "请先扫描身份证");
                } else if (TextUtils.isEmpty(livenessImagePath)) {
                    NoteDialogUtils.showNoteDialog(this, "请先扫描身份证");
                } else if (!isVerified) {
                    NoteDialogUtils.showNoteDialog(this, "人脸识别未通过，请重新识别");
                } else {
                    // A verifyType other than 0 or 1 passes every check but submits nothing.
                    if (verifyType == 0) {
                        submitIdCardVerification();
                    } else if (verifyType == 1) {
                        submitLivenessVerification();
                    }

                }
            } else if (view.getId() == R.id.auv_img_idcard_positive) {
                // Front and back scans share request code 2 and are told apart on return by the
                // "extra_card_side" extra, not by the request code.
                isIdCardScan = true;
                isLivenessScan = false;
                Intent intent = new Intent(CsUserVerifyActivity.this, IdCardActivity.class);
                intent.putExtra("extra_scan_mode", 1);
                intent.putExtra("extra_scan_side", 1);
                // fields required from the front side
                intent.putExtra("extra_key_require", 63);
                startActivityForResult(intent, 2);
            } else if (view.getId() == R.id.auv_img_idcard_negative) {
                isIdCardScan = true;
                isLivenessScan = false;
                Intent intent = new Intent(CsUserVerifyActivity.this, IdCardActivity.class);
                intent.putExtra("extra_scan_mode", 1);
                intent.putExtra("extra_scan_side", 2);
                // fields required from the back side
                intent.putExtra("extra_key_require", 192);
                startActivityForResult(intent, 2);
            } else if (view.getId() == R.id.auv_img_liveness) {
                // Liveness needs the name from a front-side scan and a front image whose source is
                // NORMAL; otherwise only a toast is shown and no scan starts.
                if (TextUtils.isEmpty(userName)) {
                    showToast("请先扫描身份证");
                } else {
                    if (!frontImageSource.equals(IdCardSource.NORMAL.name())) {
                        showToast("请使用真实的身份证扫描");
                    } else {
                        isIdCardScan = false;
                        isLivenessScan = true;
                        // The "notice" preference defaults to true, so voice prompts are on unless
                        // the user has turned them off; difficulty and action order come from
                        // Settings.
                        boolean playSequence = PreferenceManager.getDefaultSharedPreferences(
                                this).getBoolean("notice", true);
                        final Intent intent = new Intent(this, MotionLivenessActivity.class);
                        intent.putExtra("extra_difficulty", Settings.INSTANCE.getComplexity(this));
                        intent.putExtra("extra_voice", playSequence);
                        intent.putExtra("extra_sequences", Settings.INSTANCE.getDetectOrder(this));
                        startActivityForResult(intent, 0);
                    }
                }

            } else if (view.getId() == R.id.cs_auv_layout_protocol) {

                // base address depends on the configured environment
                String uri = "";
                // Environments 1 to 4 each pick a base address; any other value leaves uri empty,
                // and the check below then opens nothing.
                switch (Constant.environment) {
                    case 1:
                        uri = "http://203.0.113.1";
                        break;
                    case 2:
                        uri = "http://203.0.113.2";
                        break;
                    case 3:
                        uri = "http://203.0.113.3";
                        break;
                    case 4:
                        uri = "http://203.0.113.4";
                        break;
                }
                if (!"".equals(uri)) {
                    startActivity(CsH5Activity.createIntent(this, "征信授权协议", uri + "/CSFinance/credit_agreement.html"));
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_verify;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Launched with request code 0; a non-OK result is passed to showSdkError, which maps it
        // to a toast or ignores it.
        if (isLivenessScan) {
            switch (resultCode) {
                case RESULT_OK:
                    File cacheDir = new File(MotionLivenessActivity.OUTPUT_DIR);
                    // Without the output directory, or if it cannot be listed, the method returns
                    // silently, leaving livenessImagePath empty so commit stays blocked.
                    if (!cacheDir.exists()) {
                        return;
                    }
                    if (cacheDir.list() == null) {
                        return;
                    }
                    final String id = data.getStringExtra("protobuf_id");
                    // The result id, name and ID number are stored in VerifyUtil before the server
                    // call below, which reads its token back through VerifyUtil.getVerifyToken().
                    VerifyUtil.setVerifyInfo(id, userName, this.idNumber);
                    String[] fileList = cacheDir.list();
                    final List<String> imageList = new ArrayList<String>();
                    // Keeps names whose text after the last dot is exactly "jpg": "face.jpg" is
                    // kept, ".jpg" is skipped because the dot is at index 0, and "face.JPG" is
                    // skipped because the comparison is case-sensitive.
                    for (String file : fileList) {
                        final int dot = file.lastIndexOf('.');
                        if (dot > 0) {
                            if (file.substring(dot + 1).equals("jpg")) {
                                imageList.add(file);
                            }
                        }
                    }

                    // Whichever jpg the directory listing returns first becomes the liveness image
                    // that is both shown and uploaded later.
                    livenessImagePath = MotionLivenessActivity.OUTPUT_DIR + imageList.get(0);
                    livenessImage.setImageBitmap(BitmapFactory.decodeFile(
                            MotionLivenessActivity.OUTPUT_DIR + imageList.get(0)));

                    verifyWithServer(VerifyUtil.getVerifyToken(), id, userName, idNumber);
                    break;
                default:
                    showSdkError(resultCode);
            }
        }

        // Request code 1 is never handled here; both card sides arrive with request code 2.
        if (isIdCardScan && requestCode != 1) {
            switch (resultCode) {
                case RESULT_OK:
                    // Only a front-side result (side 1) fills the name, number, nation and image
                    // source; a back-side result stores just the back image path, and an unknown
                    // side changes nothing.
                    switch (data.getIntExtra("extra_card_side", -1)) {
                        case 1:
                            frontImagePath = data.getStringExtra("extra_front_result_image");
                            Bitmap frontBitmap = BitmapFactory.decodeFile(frontImagePath);
                            frontImageSource = data.getStringExtra("extra_front_image_source");
                            userName = data.getStringExtra("extra_name");
                            idNumber = data.getStringExtra("extra_number");
                            nation = data.getStringExtra("extra_nation");

                            positiveImage.setImageBitmap(frontBitmap);
                            break;
                        case 2:
                            backImagePath = data.getStringExtra("extra_back_result_image");
                            Bitmap backBitmap = BitmapFactory.decodeFile(backImagePath);
                            negativeImage.setImageBitmap(backBitmap);
                            break;
                    }
                    // 获取识别结果
                    break;

                // Failure codes are turned into toasts case by case; any code not listed, such as
                // 1, is ignored without feedback.
                case 0:
                    showToast(getString(R.string.canceled));
                    break;
                case 2:
                case 3:
                    showToast(getString(R.string.error_camera));
                    break;
                case 4:
                    showToast(getString(R.string.license_file_not_found));
                    break;
                case 5:
                    showToast(getString(R.string.error_wrong_state));
                    break;
                case 6:
                    showToast(getString(R.string.license_expire));
                    break;
                case 7:
                    showToast(getString(R.string.error_package_name));
                    break;
                case 8:
                    showToast(getString(R.string.license_invalid));
                    break;
                case 9:
                    showToast(getString(R.string.timeout));
                    break;
                case 10:
                    showToast(getString(R.string.model_fail));
                    break;
                case 11:
                    showToast(getString(R.string.model_not_found));
                    break;
                case 12:
                    showToast(getString(R.string.error_api_key_secret));
                    break;
                case 13:
                    showToast(getString(R.string.model_expire));
                    break;
                case 14:
                    showToast(getString(R.string.error_server));
                    break;
                case 20:
                    showToast(getString(R.string.network_timeout));
                    break;
                case 22:
                    showToast(getString(R.string.invalid_arguments));
                    break;
            }
        }
    }

    /**
     * Like the ID-card mapping above, but it uses its own strings and treats 8, 17 and 18 as one
     * license error.
     */
    private void showSdkError(int errorCode) {
        // -1 means no mapping; real resource ids are non-negative, so the msg > -1 check below
        // shows a toast only when a case matched. Codes such as 1, 13 or 15 therefore show
        // nothing.
        int msg = -1;

        switch (errorCode) {
            case 0:
                msg = R.string.txt_error_canceled;
                break;
            case 2:
                msg = R.string.txt_error_permission;
                break;
            case 3:
                msg = R.string.txt_error_camera;
                break;
            case 4:
                msg = R.string.txt_error_license_not_found;
                break;
            case 5:
                msg = R.string.txt_error_state;
                break;
            case 6:
                msg = R.string.txt_error_license_expire;
                break;
            case 7:
                msg = R.string.txt_error_license_package_name;
                break;
            case 8:
            case 17:
            case 18:
                msg = R.string.txt_error_license;
                break;
            case 9:
                msg = R.string.txt_error_timeout;
                break;
            case 10:
                msg = R.string.txt_error_model;
                break;
            case 11:
                msg = R.string.txt_error_model_not_found;
                break;
            case 12:
                msg = R.string.error_api_key_secret;
                break;
            case 14:
                msg = R.string.error_server;
                break;
            case 16:
                msg = R.string.txt_error_action_over;
                break;
            case 19:
                msg = R.string.txt_error_face_cover_detecting;
                break;
            case 20:
                msg = R.string.txt_error_server_timeout;
                break;
            case 22:
                msg = R.string.invalid_arguments;
                break;
            case 23:
                msg = R.string.txt_error_action_fail;
                break;
            default:
                break;
        }

        if (msg > -1) {
            Toast.makeText(this, getString(msg), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * isVerified is cleared before the request so that a failed, rejected or still-pending check
     * always blocks the commit button until a new response passes.
     */
    void verifyWithServer(String stToken, String protoToken, String name, String cardID) {
        isVerified = false;
        CsLoanOpenApi.getInstance().verifyLiveness(stToken, protoToken, name, cardID, new STSubsriber() {

            @Override
            public void onNext(Object response) {
                handleVerifyResponse((VerifyResponseInfo) response);
            }

            public void handleVerifyResponse(VerifyResponseInfo response) {
                super.onNext(response);
                // Code 1000 is the only success; the score is stored even when it is too low, but
                // the match passes only if it is strictly above 0.7, so 0.7 fails and 0.71 passes.
                // Any other code shows a dialog with that code.
                if (response.getCode() == 1000) {
                    verificationScore = response.getVerification_score();
                    if (response.getVerification_score() > 0.7) {
                        isVerified = true;
                        // resetRetrofit is also called from onError and onCompleted, so it runs
                        // after every completed or failed call, not only after a passing score.
                        CsLoanOpenApi.getInstance().resetRetrofit();

                    }
                } else {
                    NoteDialogUtils.showNoteDialog(CsUserVerifyActivity.this, "失败，code:" + response.getCode());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                CsLoanOpenApi.getInstance().resetRetrofit();
                NoteDialogUtils.showNoteDialog(CsUserVerifyActivity.this, "失败，" + e.getMessage());
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                CsLoanOpenApi.getInstance().resetRetrofit();

            }
        });
    }

    /**
     * The score is turned into a string by concatenation, so 0.85 is sent as "0.85", along with
     * the three image paths taken from the scans.
     */
    void submitIdCardVerification() {

        loadingDialog.show();
        CsLoanOpenApi.getInstance().updateUserDetails(this,
                verificationScore + "", nation, userName, idNumber, frontImagePath, backImagePath, livenessImagePath,
                new NrNetSubscriber<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel model) {
                        loadingDialog.dismiss();
                        // On success the shared user info is marked as identity step 2 and given
                        // the verified name and ID number, the next info screen is started, and
                        // this screen finishes so Back does not return to it.
                        CsUserInfoHandler.getInstance().getUserInfo().getData().setIdentityStep(2);
                        startActivity(CsCompleteUserInfoActivity.createIntent(CsUserVerifyActivity.this, 0));
                        CsUserInfoHandler.getInstance().getUserInfo().getData().setUserName(userName);
                        CsUserInfoHandler.getInstance().getUserInfo().getData().setIdCard(idNumber);
                        finish();
                    }

                    @Override
                    public void onFail(String code, String msg, boolean isNetError) {
                        loadingDialog.dismiss();
                        NoteDialogUtils.showNoteDialog(CsUserVerifyActivity.this, msg);

                    }
                });
    }

    void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Used when the screen was opened with type 1: it sends only the score and ID number, and on
     * success returns result code 101 with "has_complete_liveness" set to true to the activity
     * that started it.
     */
    void submitLivenessVerification() {
        loadingDialog.show();
        CsLoanOpenApi.getInstance().checkIdentity(this,
                verificationScore + "", idNumber, new NrNetSubscriber<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel model) {
                        loadingDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("has_complete_liveness", true);
                        setResult(101, intent);
                        finish();
                    }

                    @Override
                    public void onFail(String code, String msg, boolean isNetError) {
                        loadingDialog.dismiss();
                        NoteDialogUtils.showNoteDialog(CsUserVerifyActivity.this, msg);
                    }
                });
    }
}
