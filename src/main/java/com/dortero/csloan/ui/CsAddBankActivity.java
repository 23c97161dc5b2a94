/*
 * Screen that binds a bank card in three steps, all driven by one next button and the step field.
 * Step 0 saves the card number from the embedded CsBankFragment and shows the phone input. Step 1
 * sends the card, the user name and the phone to bindBankCardSimple; on success it keeps the
 * returned BindBankInfo and shows SMS verification. Step 2 sends the SMS code, with the unique
 * code from that earlier response, to bindBankCard and closes the screen once the user confirms a
 * dialog. A protocol row opens an agreement page in CsH5Activity.
 */
package com.dortero.csloan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortero.csloan.R;
import com.dortero.csloan.ui.fragment.CsBankFragment;
import com.dortero.library_csloan_api.Constant;
import com.dortero.library_csloan_api.CsLoanOpenApi;
import com.dortero.library_csloan_api.CsUserInfoHandler;
import com.dortero.library_csloan_api.model.BindBankInfo;
import com.dortero.netrequest.NrNetSubscriber;
import com.dortero.xaa_ui.Utils.NoteDialogUtils;
import com.dortero.xaa_ui.widget.ComDialog;

public class CsAddBankActivity extends BaseCustomActivity {

    private Button nextButton;
    private TextView protocolText;
    private LinearLayout protocolLayout;

    CsBankFragment bankFragment;

    BindBankInfo bankInfo;

    String cardNo;
    String phone;

    /**
     * Holds 0, 1 or 2. It moves from 1 to 2 only when the first request succeeds, so after a
     * failed request the next click retries the same step.
     */
    private int step = 0;

    public static Intent createIntent(Context context) {
        return new Intent(context, CsAddBankActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initViews();
    }

    void initViews() {
        this.toolbar.setRightMode(0);
        this.toolbar.setMiddleTitle("");
        protocolText = findViewById(R.id.cs_aab_tv_protocol);
        protocolLayout = findViewById(R.id.cs_aab_layout_protocol);
        protocolText.setText("同意《用户协议》");

        nextButton = findViewById(R.id.cs_aab_btn_next);

        bankFragment = new CsBankFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_bank_list_page", true);
        bankFragment.setArguments(bundle);
        // replace leaves a single fragment in the container, and commit runs later, so the
        // fragment is not attached yet when this method returns.
        getFragmentManager().beginTransaction().replace(R.id.cs_aab_framelayout, bankFragment, "").commit();

        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A step value outside 0 to 2 makes the click do nothing.
                switch (step) {
                    case 0:
                        onFirstStep();
                        break;
                    case 1:
                        submitBindBank();
                        break;
                    case 2:
                        submitBankConfirm();
                        break;
                }
            }
        });

        this.protocolLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              String ip = "";
              // The host is chosen by Constant.environment values 1 to 4. For any other value ip
              // stays empty and the click opens nothing.
              if(Constant.environment == 1){
                  ip = "http://203.0.113.1";
              }else if(Constant.environment == 2){
                  ip = "http://203.0.113.2";
              }else if(Constant.environment == 3){
                  ip = "http://203.0.113.3";
              }else if(Constant.environment == 4){
                  ip = "http://203.0.113.4";
              }
              if(!"".equals(ip)) {
                  startActivity(CsH5Activity.createIntent(CsAddBankActivity.this, "", ip + "/CSFinance/bank_user_protocol.html"));
              }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cs_activity_add_bank;
    }

    void onFirstStep() {
        step = 1;
        // The card number is read here because the fragment switches to phone input right after.
        cardNo = bankFragment.saveCardNumber();
        bankFragment.showPhoneInput();
    }

    void onSecondStep() {
        step = 2;
        bankFragment.showSmsVerification(phone);
    }

    /**
     * 绑定银行卡简单信息
     */
    void submitBindBank() {
        this.phone = bankFragment.getCardNumber();

        CsLoanOpenApi.getInstance().bindBankCardSimple(this, this.cardNo, CsUserInfoHandler.getInstance().getUserInfo().getData().getUserName(), this.phone, new NrNetSubscriber<BindBankInfo>() {
            @Override
            public void onSuccess(BindBankInfo bindBankInfo) {
               this.handleBindSuccess(bindBankInfo);
            }

            public void handleBindSuccess(BindBankInfo bindBankInfo) {
                bankInfo = bindBankInfo;
                // Step 2 is reached only after the server accepts the card, and it needs the
                // bankInfo stored just before.
                onSecondStep();
            }

            @Override
            public void onFail(String tag, String msg, boolean disconnected) {
                // On failure step stays 1, so the next click sends this request again.
                NoteDialogUtils.showNoteDialog(CsAddBankActivity.this, msg);
            }
        });
    }

    /**
     * 绑定银行卡
     */
    void submitBankConfirm() {
        String smsCode = bankFragment.saveVerifyCode();
        // Reads bankInfo, which submitBindBank sets before step 2 can be reached.
        CsLoanOpenApi.getInstance().bindBankCard(this, this.cardNo, smsCode, CsUserInfoHandler.getInstance().getUserInfo().getData().getUserName(), this.phone, this.bankInfo.getData().getUnique_code(), new NrNetSubscriber<BindBankInfo>() {
            @Override
            public void onSuccess(BindBankInfo bindBankInfo) {
                this.handleConfirmSuccess(bindBankInfo);
            }

            public void handleConfirmSuccess(BindBankInfo bindBankInfo) {
                NoteDialogUtils.showNoteDialog(CsAddBankActivity.this, "", new ComDialog.OnCommonDialogClickListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        // The page closes only through the dialog's confirm button; cancel leaves
                        // it open.
                        finish();
                    }
                });
            }

            @Override
            public void onFail(String tag, String msg, boolean disconnected) {
                NoteDialogUtils.showNoteDialog(CsAddBankActivity.this, msg);
            }
        });
    }

}
