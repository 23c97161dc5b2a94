/*
 * Changes the account's mobile number in two steps tracked by step. Step 0 shows the current
 * number masked and read-only, sends a CHANGE_MOBILE code to it and checks that code; success
 * moves to step 1. The user can instead go through CsUserVerifyActivity, and a result that reports
 * completed liveness jumps straight to step 1 without the ID card field. Step 1 takes a new
 * number, sends a NEW_MOBILE code to it, and submits the number and code, plus the ID card number
 * unless liveness was done. On success the cached user info gets the new number and a dialog
 * closes the screen.
 */
package com.dortero.csloan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dortero.csloan.R;
import com.dortero.csloan.widget.SimpleItemEdittext;
import com.dortero.library_csloan_api.Constant;
import com.dortero.library_csloan_api.CsLoanOpenApi;
import com.dortero.library_csloan_api.CsUserInfoHandler;
import com.dortero.netrequest.BaseModel;
import com.dortero.netrequest.NrNetSubscriber;
import com.dortero.xaa_ui.Utils.NoteDialogUtils;
import com.dortero.xaa_ui.widget.ComDialog;

/**
 * 修改手机号页
 * 第0步：校验原手机号验证码
 * 第1步：输入新手机号及其验证码
 */
public class CsModifyMobileActivity extends BaseCustomActivity {

    private TextView changeVerifyMethodView;
    private SimpleItemEdittext mobileItem;
    private SimpleItemEdittext codeItem;
    private SimpleItemEdittext idCardItem;
    private Button nextButton;//下一步按钮

    /**是否需要身份证号输入项；完成活体验证后为 false */
    boolean needIdCard = true;
    /**
     * Set to 1 only by setupNewMobileStep; the next button's handler branches on it.
     */
    private int step = 0; //0: 老手机号认证 验证码； 1:新手机号认证 验证码

    public static Intent createIntent(Context context) {
        return new Intent(context, CsModifyMobileActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 界面显示前初始化视图与交互事件
        initViews();
    }

    /**
     * 初始化页面组件与事件监听。
     */
    void initViews() {
        toolbar.setRightMode(0);
        toolbar.setMiddleTitle("");
        this.mobileItem = findViewById(R.id.cs_amm_item1);
        this.codeItem = findViewById(R.id.cs_amm_item2);
        this.idCardItem = findViewById(R.id.cs_amm_item3);
        this.nextButton = findViewById(R.id.cs_amm_btn_next);
        this.changeVerifyMethodView = findViewById(R.id.cs_amm_change_verify_method);

        // Step 0 is configured before the click handlers are attached. The next button reads step
        // on every click, so a later setupNewMobileStep call changes its behaviour without
        // rebinding the handler.
        setupOldMobileStep();
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (step == 0) {// 等待输入原手机验证码
                    // Step 0 checks the code against the number in the cached user info, not the
                    // masked text shown in the field.
                    verifyOldMobile(CsUserInfoHandler.getInstance().getUserInfo().getData().getMobile(), codeItem.getText());
                } else {// 等待输入新手机及其验证码
                    // mobile is final because the anonymous success callbacks copy it into the
                    // cached user info after the request returns.
                    final String mobile = mobileItem.getText();
                    String idCard = idCardItem.getText();
                    String veriCode = codeItem.getText();
                    // needIdCard stays true unless a liveness result has come back, so the ID card
                    // submission is the default path.
                    if (needIdCard) {// 同时提交身份证号
                        CsLoanOpenApi.getInstance().submitCodeCheckWithId(CsModifyMobileActivity.this, mobile, veriCode, idCard, new NrNetSubscriber<BaseModel>() {
                            @Override
                            public void onSuccess(BaseModel baseModel) {
                                // The cached user info is updated before the dialog appears; the
                                // dialog's confirm then finishes the screen.
                                CsUserInfoHandler.getInstance().getUserInfo().getData().setMobile(mobile);
                                showChangeSuccessDialog();
                            }

                            @Override
                            public void onFail(String code, String msg, boolean isNetError) {
                                NoteDialogUtils.showNote(CsModifyMobileActivity.this, msg);
                            }
                        });
                    } else {// 已完成活体验证，仅提交新手机号与验证码
                        CsLoanOpenApi.getInstance().submitCodeCheckAfterLiveness(CsModifyMobileActivity.this, mobile, veriCode, new NrNetSubscriber<BaseModel>() {
                            @Override
                            public void onSuccess(BaseModel baseModel) {
                                CsUserInfoHandler.getInstance().getUserInfo().getData().setMobile(mobile);
                                showChangeSuccessDialog();
                            }

                            @Override
                            public void onFail(String code, String msg, boolean isNetError) {
                                NoteDialogUtils.showNote(CsModifyMobileActivity.this, msg);
                            }
                        });
                    }
                }
            }
        });
        changeVerifyMethodView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到身份验证流程
                startActivityForResult(CsUserVerifyActivity.createIntent(CsModifyMobileActivity.this, 1), 100);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning without result data leaves the current step and fields unchanged.
        if (data != null) {
            boolean hasCompleteFaceVerify = data.getBooleanExtra("has_complete_liveness", false);
            if (hasCompleteFaceVerify) {// 活体验证完成后直接进入新手机号步骤
                // needIdCard must be updated before setupNewMobileStep runs, because that method
                // reads it to decide whether to hide the ID card field.
                needIdCard = !hasCompleteFaceVerify;
                setupNewMobileStep();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cs_activity_modify_mobile;
    }

    void setupOldMobileStep() {
        nextButton.setText("");
        // The field shows the masked number, while requests use the unmasked number from
        // CsUserInfoHandler.
        mobileItem.setData("", maskMobile(CsUserInfoHandler.getInstance().getUserInfo().getData().getMobile()), "");
        mobileItem.setEditable(false);
        codeItem.setData("", "", "");
        codeItem.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeItem.setGetCodeText("");
        codeItem.setOnRightButtonClickListener(new SimpleItemEdittext.OnRightButtonClickListener() {
            @Override
            public void onRightButtonClick() {
                // Sends a code to the current number. The 60-second countdown starts only after
                // the server accepts the request, so a failed send does not start it.
                CsLoanOpenApi.getInstance().verifyUserInfo(CsModifyMobileActivity.this,
                        CsUserInfoHandler.getInstance().getUserInfo().getData().getMobile(),
                        Constant.EMS_VERIFY_CODE.CHANGE_MOBILE.getCode(), new NrNetSubscriber<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        // 发送成功后启动验证码倒计时
                        codeItem.startCountdown(60);
                        NoteDialogUtils.showNote(CsModifyMobileActivity.this, "验证码发送成功");
                    }

                    @Override
                    public void onFail(String code, String msg, boolean isNetError) {
                        NoteDialogUtils.showNote(CsModifyMobileActivity.this, msg);
                    }
                });
            }
        });
        // The alternate verification link is offered only in step 0; setupNewMobileStep hides it.
        changeVerifyMethodView.setVisibility(View.VISIBLE);
    }

    void setupNewMobileStep() {
        // From here on, the next button submits the new number instead of checking the old code.
        step = 1;
        nextButton.setText("");
        // Clears the masked old number and makes the field editable for the new one.
        mobileItem.setData("", "", "请输入新手机号码");
        mobileItem.setInputType(InputType.TYPE_CLASS_PHONE);
        mobileItem.setEditable(true);
        codeItem.setData("", "", "");
        codeItem.setGetCodeText("");
        codeItem.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Replacing the right-button listener sends the code with the NEW_MOBILE purpose to the
        // typed number. The number is read when the button is pressed, so the code goes to
        // whatever the field holds at that moment.
        codeItem.setOnRightButtonClickListener(new SimpleItemEdittext.OnRightButtonClickListener() {
            @Override
            public void onRightButtonClick() {
                CsLoanOpenApi.getInstance().verifyUserInfo(CsModifyMobileActivity.this, mobileItem.getText(),
                        Constant.EMS_VERIFY_CODE.NEW_MOBILE.getCode(), new NrNetSubscriber<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        // 发送成功后启动验证码倒计时
                        codeItem.startCountdown(60);
                        NoteDialogUtils.showNote(CsModifyMobileActivity.this, "验证码发送成功");
                    }

                    @Override
                    public void onFail(String code, String msg, boolean isNetError) {
                        NoteDialogUtils.showNote(CsModifyMobileActivity.this, msg);
                    }
                });
            }
        });
        // The ID card field is shown only on the default path. After liveness it is hidden, and
        // the submission leaves it out.
        if (needIdCard) {
            idCardItem.setVisibility(View.VISIBLE);
            idCardItem.setData("", "", "");
            idCardItem.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            idCardItem.setVisibility(View.GONE);
        }
        changeVerifyMethodView.setVisibility(View.GONE);
    }

    void verifyOldMobile(String mobile, String code) {
        CsLoanOpenApi.getInstance().submitCodeCheck(CsModifyMobileActivity.this, mobile, code, new NrNetSubscriber<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                // The countdown is stopped because the same code field is reused for the new
                // number's code.
                codeItem.stopCountdown();
                setupNewMobileStep();
            }

            @Override
            public void onFail(String code, String msg, boolean isNetError) {
                NoteDialogUtils.showNote(CsModifyMobileActivity.this, msg);
            }
        });
    }

    void showChangeSuccessDialog() {
        // Confirm finishes the screen; cancel leaves it open.
        NoteDialogUtils.showNoteDialog(CsModifyMobileActivity.this, "手机号码修改成功", new ComDialog.OnCommonDialogClickListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                finish();
            }
        });
    }

    String maskMobile(String mobileNo) {
        // Only 11-character numbers are masked, keeping the first 3 and last 4 characters; for
        // example, "12345678901" becomes "123****8901". Other lengths are returned as they are,
        // and a null argument throws.
        if (mobileNo.length() == 11) {
            mobileNo = mobileNo.substring(0, 3) + "****" + mobileNo.substring(7, 11);
        }
        return mobileNo;
    }
}
