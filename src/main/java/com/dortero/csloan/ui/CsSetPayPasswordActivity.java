/*
 * Lets the user set a payment password for the first time, or change or recover one, on a single
 * screen that switches between three view states. Intent extras decide the first state: the forget
 * flag opens the reset form; otherwise hasSetPayPwd picks either the already-set summary or the
 * intro with a toggle. The reset form requests an SMS code from the server. Commit then sends the
 * mobile number, the code and an MD5 hash of the six-digit password to the change or the set
 * endpoint, chosen by hasSetPayPwd. After a successful first-time set, the field and the cached
 * user info are both updated, so later requests go down the change path.
 */
package com.dortero.csloan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dortero.csloan.R;
import com.dortero.csloan.widget.SimpleHorizontalItem;
import com.dortero.csloan.widget.SimpleItemEdittext;
import com.dortero.library_csloan_api.Constant;
import com.dortero.library_csloan_api.CsLoanOpenApi;
import com.dortero.library_csloan_api.CsMD5;
import com.dortero.library_csloan_api.CsUserInfoHandler;
import com.dortero.netrequest.BaseModel;
import com.dortero.netrequest.NrNetSubscriber;
import com.dortero.xaa_ui.Utils.NoteDialogUtils;

public class CsSetPayPasswordActivity extends BaseCustomActivity implements View.OnClickListener {
    /**
     * Read when a click happens, both by the commit handler and by the code request, so it decides
     * set versus change at that moment; it becomes true after the first successful set.
     */
    boolean hasSetPayPwd = false;
    private SimpleItemEdittext phoneItem;
    private SimpleItemEdittext verifyCodeItem;
    private SimpleItemEdittext payPwdItem;
    private SimpleHorizontalItem firstHorizontalItem;
    private SimpleHorizontalItem secondHorizontalItem;
    private Button commitButton;
    private TextView tipText;
    private LinearLayout switchLayout;
    private ToggleButton toggleButton;
    /**
     * Used only by initViews to choose the first view state.
     */
    boolean forgetPwd = false;

    /**
     * 默认设支付密码
     */
    public static Intent newIntent(Context context, boolean hasSetPayPwd) {
        // Without forget_pwd, initViews uses has_set_pay_pwd alone to choose between the summary
        // and the intro state.
        Intent intent = new Intent(context, CsSetPayPasswordActivity.class);
        intent.putExtra("has_set_pay_pwd", hasSetPayPwd);
        return intent;
    }

    /**
     * 忘记密码
     */
    public static Intent newForgetPwdIntent(Context context, boolean hasSetPayPwd) {
        Intent intent = new Intent(context, CsSetPayPasswordActivity.class);
        intent.putExtra("has_set_pay_pwd", hasSetPayPwd);
        // forget_pwd is checked first in initViews, so the reset form opens even when a password
        // exists; has_set_pay_pwd still picks the change or set request.
        intent.putExtra("forget_pwd", true);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because bindListeners attaches to commitButton and
        // toggleButton, which are looked up there.
        initViews();
        bindListeners();
    }

    void initViews() {
        toolbar.setRightMode(0);
        toolbar.setMiddleTitle("");
        phoneItem = (SimpleItemEdittext) findViewById(R.id.cs_aspp_item1);
        verifyCodeItem = (SimpleItemEdittext) findViewById(R.id.cs_aspp_item2);
        payPwdItem = (SimpleItemEdittext) findViewById(R.id.cs_aspp_item3);
        firstHorizontalItem = (SimpleHorizontalItem) findViewById(R.id.cs_aspp_item4);
        secondHorizontalItem = (SimpleHorizontalItem) findViewById(R.id.cs_aspp_item5);
        commitButton = (Button) findViewById(R.id.cs_aspp_btn_commit);
        tipText = (TextView) findViewById(R.id.cs_aspp_tv_note);
        switchLayout = (LinearLayout) findViewById(R.id.cs_aspp_layout_pay_pwd_switch);
        toggleButton = (ToggleButton) findViewById(R.id.cs_aspp_toggle_pay_pwd);

        // The extras are read only after all views are found, because each show method changes
        // those views' visibility.
        hasSetPayPwd = getIntent().getBooleanExtra("has_set_pay_pwd", false);
        forgetPwd = getIntent().getBooleanExtra("forget_pwd", false);
        if (forgetPwd) {
            showResetForm();
        } else if (hasSetPayPwd) {
            showPwdSetState();
        } else {
            showSetPwdMode();
        }
    }

    void bindListeners() {
        commitButton.setOnClickListener(this);
        toggleButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // These are two separate ifs, but the view ids differ, so at most one branch runs per
        // click.
        if (v.getId() == R.id.cs_aspp_toggle_pay_pwd) {
            showResetForm();
        }
        if (v.getId() == R.id.cs_aspp_btn_commit) {
            //提交
            String mobile = CsUserInfoHandler.getInstance().getUserInfo().getData().getMobile();
            String veriCode = verifyCodeItem.getText();
            // The entered password reaches the API only as its CsMD5 hash.
            String payPwd = CsMD5.md5(payPwdItem.getText());
            if (hasSetPayPwd) {
                //已设置支付密码，修改支付密码
                CsLoanOpenApi.getInstance().changePayPassword(this, mobile, payPwd, veriCode, new NrNetSubscriber<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        Toast.makeText(CsSetPayPasswordActivity.this, "", Toast.LENGTH_LONG).show();
                        // hasSetPayPwd is already true on this path, so the screen returns to the
                        // summary state with no flag change.
                        showPwdSetState();
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg, boolean showErrorLayout) {
                        // On failure the form stays filled in, so the user can fix the code or
                        // password and commit again.
                        NoteDialogUtils.showNoteDialog(CsSetPayPasswordActivity.this, errorMsg);
                    }
                });
            } else {
                CsLoanOpenApi.getInstance().setPayPassword(this, mobile, payPwd, veriCode, new NrNetSubscriber<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        // Updating both the field and the cached payPassStatus means this screen's
                        // next code request uses CHANGE_PAY_PWD, and any code that reads the cache
                        // sees the password as set.
                        hasSetPayPwd = true;
                        CsUserInfoHandler.getInstance().getUserInfo().getData().setPayPassStatus(1);
                        Toast.makeText(CsSetPayPasswordActivity.this, "", Toast.LENGTH_LONG).show();
                        showPwdSetState();
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg, boolean showErrorLayout) {
                        NoteDialogUtils.showNoteDialog(CsSetPayPasswordActivity.this, errorMsg);
                    }
                });
            }

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cs_activity_set_pay_pwd;
    }

    void showSetPwdMode() {
        // Intro state: the form is hidden, and the toggle inside switchLayout is the only way
        // forward, through onClick to showResetForm.
        toolbar.setMiddleTitle("");
        tipText.setVisibility(View.VISIBLE);
        switchLayout.setVisibility(View.VISIBLE);
        phoneItem.setVisibility(View.GONE);
        verifyCodeItem.setVisibility(View.GONE);
        payPwdItem.setVisibility(View.GONE);
        firstHorizontalItem.setVisibility(View.GONE);
        secondHorizontalItem.setVisibility(View.GONE);
        commitButton.setVisibility(View.GONE);
    }

    void showResetForm() {
        if (hasSetPayPwd) {
            toolbar.setMiddleTitle("");
        } else {
            toolbar.setMiddleTitle("");
        }
        //重置/忘记密码
        tipText.setVisibility(View.GONE);
        switchLayout.setVisibility(View.GONE);
        // The phone row shows a masked, read-only number; the real number for requests is read
        // again from user info.
        phoneItem.setData("", maskPhone(CsUserInfoHandler.getInstance().getUserInfo().getData().getMobile()), "");
        phoneItem.setEditable(false);
        verifyCodeItem.setData("", "", "");
        verifyCodeItem.setInputType(InputType.TYPE_CLASS_NUMBER);
        verifyCodeItem.setGetCodeText("");
        // Each call to showResetForm replaces this listener, so only one code-request handler is
        // active at a time.
        verifyCodeItem.setOnRightButtonClickListener(new SimpleItemEdittext.OnRightButtonClickListener() {
            @Override
            public void onRightButtonClick() {
                // The type is chosen when the button is pressed, not when the form is built, so a
                // set that succeeded earlier in this screen switches the request to the change
                // code.
                String veriType = hasSetPayPwd ? Constant.EMS_VERIFY_CODE.CHANGE_PAY_PWD.getCode() :
                        Constant.EMS_VERIFY_CODE.SET_PAY_PWD.getCode();
                CsLoanOpenApi.getInstance().verifyUserInfo(CsSetPayPasswordActivity.this, CsUserInfoHandler.getInstance().getUserInfo().getData().getMobile(), veriType, new NrNetSubscriber<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        // The 60 countdown starts only after the server accepts the request, so a
                        // failed request leaves the button usable at once.
                        verifyCodeItem.startCountdown(60);
                        NoteDialogUtils.showNoteDialog(CsSetPayPasswordActivity.this, "\u9a8c\u8bc1\u7801\u5df2\u53d1\u9001");
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg, boolean showErrorLayout) {
                        NoteDialogUtils.showNoteDialog(CsSetPayPasswordActivity.this, errorMsg);
                    }
                });
            }
        });
        payPwdItem.setData("", "", "");
        payPwdItem.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // setFilters replaces the EditText's existing filters; the LengthFilter of 6 limits the
        // password to six characters, and the numeric password input type masks what is typed.
        payPwdItem.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        phoneItem.setVisibility(View.VISIBLE);
        verifyCodeItem.setVisibility(View.VISIBLE);
        payPwdItem.setVisibility(View.VISIBLE);
        firstHorizontalItem.setVisibility(View.GONE);
        secondHorizontalItem.setVisibility(View.GONE);
        commitButton.setVisibility(View.VISIBLE);

    }

    void showPwdSetState() {
        tipText.setVisibility(View.GONE);
        switchLayout.setVisibility(View.GONE);
        toolbar.setMiddleTitle("");
        tipText.setVisibility(View.VISIBLE);
        // Shown in the summary state together with the two horizontal rows.
        tipText.setText("\u4f7f\u7528\u5206\u671f\u6d88\u8d39\u65f6\u9700\u8981\u5b89\u5168\u9a8c\u8bc1");
        phoneItem.setVisibility(View.GONE);
        verifyCodeItem.setVisibility(View.GONE);
        payPwdItem.setVisibility(View.GONE);
        firstHorizontalItem.setVisibility(View.VISIBLE);
        secondHorizontalItem.setVisibility(View.VISIBLE);
        firstHorizontalItem.setData("", "");
        // Tapping the second row opens the reset form, which is how a user who already has a
        // password reaches the change flow.
        secondHorizontalItem.setDataWithListener("", "", new SimpleHorizontalItem.OnItemClickListener() {
            @Override
            public void onItemClick() {
                showResetForm();
            }
        });
        commitButton.setVisibility(View.GONE);
    }

    /**
     * An 11-character input keeps its first three and last four characters, for example
     * "12345678901" becomes "123****8901"; any other length is returned unchanged, and originPhone
     * must not be null because length() is called on it.
     */
    String maskPhone(String originPhone) {
        if (originPhone.length() == 11) {
            return originPhone.substring(0, 3)
                    + "****"
                    + originPhone.substring(7, 11);
        }
        return originPhone;
    }
}
